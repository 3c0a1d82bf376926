/* Stand-in for the concept-map host: the persistable Vector stored as a property value. */
package nlk.base;

import java.util.Vector;

public class ExtVector extends Vector {
}

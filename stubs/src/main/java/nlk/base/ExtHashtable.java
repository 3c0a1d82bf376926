/* Stand-in for the concept-map host: the persistable Hashtable stored as a property value. */
package nlk.base;

import java.util.Hashtable;

public class ExtHashtable extends Hashtable {
}

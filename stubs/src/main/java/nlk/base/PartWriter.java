/* Stand-in for the concept-map host: writes named parts (such as "owl") of a resource when it is saved. */
package nlk.base;

import java.util.Hashtable;
import java.util.Vector;

public interface PartWriter {
    /** A Vector of PartWriterData, or null. */
    Vector getData(Object resource, Hashtable partRequestParameters);
}

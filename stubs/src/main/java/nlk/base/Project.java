/* Stand-in for the concept-map host: a folder on the map server with the metadata of its entries. */
package nlk.base;

import java.util.Enumeration;
import java.util.Vector;

public class Project {
    private final ResourceInfo _info;
    private final Vector<ResourceInfo> _entries;

    public Project(ResourceInfo info, Vector<ResourceInfo> entries) {
        _info = info;
        _entries = entries;
    }

    public ResourceInfo getResourceInfoRef() {
        return _info;
    }

    public Enumeration getResourceInfoRefs() {
        return _entries.elements();
    }
}

/* Stand-in for the concept-map host: a listener the map server tells of each resource added, changed, read and removed, with its file. */
package nlk.resio;

import java.io.File;

import nlk.base.ResourceInfo;

public interface CMapServerListener {
    void resourceAdded(ResourceInfo ri, File file);

    void resourceChanged(ResourceInfo ri, File file);

    void resourceRead(ResourceInfo ri, File file);

    void resourceRemoved(ResourceInfo ri, File file);
}

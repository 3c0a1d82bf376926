/* Stand-in for the concept-map host: a place (server) and its root folder. */
package nlk.base;

public class PlaceInfo {
    private final ResourceInfo _root;

    public PlaceInfo(ResourceInfo root) {
        _root = root;
    }

    public ResourceInfo getRootFolderInfo() {
        return _root;
    }
}

/* Stand-in for the concept-map host: the tree node of a folder. */
package nlk.folderBrowser;

import nlk.base.ResourceInfo;

public class FolderNode extends ViewNode {
    private final ResourceInfo _info;

    public FolderNode(ResourceInfo info) {
        super(info.getResourceName());
        _info = info;
    }

    public ResourceInfo getResourceInfo() {
        return _info;
    }
}

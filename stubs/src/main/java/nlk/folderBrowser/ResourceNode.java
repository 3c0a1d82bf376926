/* Stand-in for the concept-map host: the tree node of a resource. */
package nlk.folderBrowser;

import nlk.base.ResourceInfo;

public class ResourceNode extends ViewNode {
    private final ResourceInfo _info;

    public ResourceNode(ResourceInfo info) {
        super(info.getResourceName());
        _info = info;
    }

    public ResourceInfo getResourceInfo() {
        return _info;
    }
}

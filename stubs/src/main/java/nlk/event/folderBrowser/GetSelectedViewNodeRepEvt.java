/* Stand-in for the concept-map host: the node selected in the folder browser; all null when nothing is selected. */
package nlk.event.folderBrowser;

import core.base.BaseEvt;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;

public class GetSelectedViewNodeRepEvt extends BaseEvt {
    public ResourceInfo _resourceInfo;
    public ObjectId _serverId, _folderId, _resourceId;
}

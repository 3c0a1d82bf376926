/* Stand-in for the concept-map host: a node was selected in the folder browser. */
package nlk.event.folderBrowser;

import core.base.BaseEvt;
import core.base.CoreWnd;
import nlk.base.ResourceInfo;

public class ViewNodeSelectedEvt extends BaseEvt {
    public CoreWnd _folderBrowserWnd;
    public boolean _isFolder;
    public ResourceInfo _resourceInfo;
}

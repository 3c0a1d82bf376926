/* Stand-in for the concept-map host: the folder browser's selection was cleared. */
package nlk.event.folderBrowser;

import core.base.BaseEvt;
import core.base.CoreWnd;

public class ViewNodeDeselectedEvt extends BaseEvt {
    public CoreWnd _folderBrowserWnd;
}

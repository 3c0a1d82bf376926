/* Stand-in for the concept-map host: a window was closed. */
package core.event;

import core.base.BaseEvt;
import core.base.CoreWnd;

public class WndClosedEvt extends BaseEvt {
    public CoreWnd _coreWnd;
}

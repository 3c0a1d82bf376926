/* Stand-in for the concept-map host: a window was activated. */
package core.event;

import core.base.BaseEvt;
import core.base.CoreWnd;

public class WndActivatedEvt extends BaseEvt {
    public CoreWnd _coreWnd;
}

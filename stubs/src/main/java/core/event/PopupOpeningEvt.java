/* Stand-in for the concept-map host: posted before a popup is shown, so modules can vote on its items. */
package core.event;

import core.base.BaseEvt;
import core.base.CorePopup;

public class PopupOpeningEvt extends BaseEvt {
    public CorePopup _corePopup;
}

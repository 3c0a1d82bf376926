/* Stand-in for the concept-map host: a menu item of a window (menuContainer = CoreWnd) or popup (CorePopup) was chosen. */
package core.event;

import core.base.BaseEvt;

public class MenuItemEvt extends BaseEvt {
    public String menuSpec;
    public Object menuContainer;
}

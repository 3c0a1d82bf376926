/* Stand-in for the concept-map host: root of the side-panel events. */
package nlk.event.cmapSidePanel;

import core.base.BaseEvt;

public class CMapSidePanelEvt extends BaseEvt {
}

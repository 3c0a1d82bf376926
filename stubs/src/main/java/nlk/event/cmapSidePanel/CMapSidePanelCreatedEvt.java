/* Stand-in for the concept-map host: the side panel of a map window exists; modules add their buttons to it. */
package nlk.event.cmapSidePanel;

import nlk.cmap.CMapWnd;

public class CMapSidePanelCreatedEvt extends CMapSidePanelEvt {
    private final CMapWnd _wnd;

    public CMapSidePanelCreatedEvt(CMapWnd wnd) {
        _wnd = wnd;
    }

    public CMapWnd getOwnerCMapWnd() {
        return _wnd;
    }
}

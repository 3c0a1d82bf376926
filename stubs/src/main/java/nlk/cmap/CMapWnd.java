/* Stand-in for the concept-map host: the map window: its side panel, the map, and a bottom area modules may fill. */
package nlk.cmap;

import core.base.Core;
import core.event.WndActivatedEvt;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import nlk.base.ResourceInfo;
import nlk.cmapSidePanel.CMapSidePanel;
import nlk.event.cmapSidePanel.CMapSidePanelCreatedEvt;
import nlk.event.resourceViewerFactory.ResourceWndShownEvt;
import nlk.resourceViewers.ResourceWnd;
import nlk.util.CMapComponent;
import nlk.util.CMapComponentWndInterface;

public class CMapWnd extends ResourceWnd implements CMapComponentWndInterface {
    private final CMapComponent _cmc;
    private final CMapSidePanel _sidePanel = new CMapSidePanel();
    private final JSplitPane _splitPane, _botSplitPane;

    public CMapWnd(CMapComponent cmc) {
        super("CMapWnd", cmc.getName());
        _cmc = cmc;
        _botSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(cmc), null);
        _botSplitPane.setResizeWeight(1);
        _splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _sidePanel, _botSplitPane);
        getContentPane().add(_splitPane);
        setSize(900, 650);
    }

    /** Shows the window at least as wide as its content wants (a module may have filled the bottom area). */
    public void setVisible(boolean b) {
        setSize(Math.max(getWidth(), getPreferredSize().width), getHeight());
        super.setVisible(b);
    }

    /** Shows a map in a new window, then posts CMapSidePanelCreatedEvt, ResourceWndShownEvt and WndActivatedEvt. */
    public static CMapWnd open(CMapComponent cmc) {
        CMapWnd w = new CMapWnd(cmc);
        w.setVisible(true);
        Core core = Core.getCore();
        core.send(new CMapSidePanelCreatedEvt(w), null);
        ResourceWndShownEvt s = new ResourceWndShownEvt();
        s.resWnd = w;
        core.send(s, null);
        WndActivatedEvt a = new WndActivatedEvt();
        a._coreWnd = w;
        core.send(a, "CMapWnd");
        return w;
    }

    public CMapComponent getCMapComponentInFocus() {
        return _cmc;
    }

    public CMapSidePanel getSidePanel() {
        return _sidePanel;
    }

    public ResourceInfo getResourceInfo() {
        return _cmc.getGraphicalConceptMapRef().getConceptMapRef().getResourceInfoRef();
    }

    public JSplitPane getSplitPane() {
        return _splitPane;
    }

    public JSplitPane getBotSplitPane() {
        return _botSplitPane;
    }
}

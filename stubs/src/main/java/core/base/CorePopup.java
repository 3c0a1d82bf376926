/*
 * Stand-in for the concept-map host: a popup menu of a popup type, opened on a component (Core.showPopup). It holds the
 * items the modules add for that type; module votes enable them (AND).
 */
package core.base;

import java.awt.Component;
import java.util.Collections;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CorePopup extends JPopupMenu {
    private final Component _component;
    private final Map<String, Map<Module, Boolean>> _votes;

    public CorePopup(String popupType, Component component) {
        _component = component;
        setName(popupType);
        _votes = Core.getCore().fillMenu(this, popupType, this);
    }

    public Component getPopupComponent() {
        return _component;
    }

    public CoreWnd getComponentsWindow() {
        return (CoreWnd) SwingUtilities.getAncestorOfClass(CoreWnd.class, _component);
    }

    public void setMenuItemEnableVote(Module m, String spec, boolean vote) {
        Core.vote(this, _votes, spec, Collections.singletonMap(m, vote));
    }
}

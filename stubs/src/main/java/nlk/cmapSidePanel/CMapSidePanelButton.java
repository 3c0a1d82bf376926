/* Stand-in for the concept-map host: a button of a map window's side panel, showing one module's panel. */
package nlk.cmapSidePanel;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class CMapSidePanelButton extends JToggleButton {
    public final String _type;
    public final int _order;

    public CMapSidePanelButton(String title, Icon icon, String type, int order) {
        super(title, icon);
        _type = type;
        _order = order;
    }
}

package nlk.code;

import att.grappa.GrappaListener;
import att.grappa.GrappaPanel;

import java.awt.event.MouseEvent;

/**
 * Listens to the class view's graph panel: a click on a class shows its name as the panel's tool tip.
 */
public class ClassViewGrappaAdapter implements GrappaListener {
    /**
     * Replaces any earlier tool tip; the graph itself is left unchanged.
     */
    public void grappaClicked(GrappaPanel panel, String node, MouseEvent event) {
        panel.setToolTipText(node);
    }
}

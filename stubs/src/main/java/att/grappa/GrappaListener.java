/* Stand-in for the graph display library (not available): told of mouse clicks on a graph's panel. */
package att.grappa;

import java.awt.event.MouseEvent;

public interface GrappaListener {
    /** A click on the panel; node is the name of the node under the mouse, or null. */
    void grappaClicked(GrappaPanel panel, String node, MouseEvent event);
}

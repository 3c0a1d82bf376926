/* Stand-in for the concept-map host: map drag-and-drop support. */
package nlk.util;

import java.awt.Component;

public class CMapListener {
    /** Maps take drops through their own drop target (CMapDroppedObjectEvt), so a drag source needs nothing more. */
    public static void addDragOverListener(Component c) {
    }
}

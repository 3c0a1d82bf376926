/* Stand-in for the concept-map host: a key event in a map, also while a node's text is edited. */
package nlk.event.cmap;

import java.awt.event.KeyEvent;

public class CMapKeyPressedEvt extends CMapEvt {
    public KeyEvent _kevt;
}

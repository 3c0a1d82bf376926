/* Stand-in for the concept-map host: a key event in a map, also while a node's text is edited. */
package nlk.event.cmap;

import java.awt.event.KeyEvent;

public class CMapKeyTypedEvt extends CMapEvt {
    public KeyEvent _kevt;
}

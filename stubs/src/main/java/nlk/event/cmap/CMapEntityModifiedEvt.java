/* Stand-in for the concept-map host: an entity of a map was modified; _undoEvents hold the events that undo it. */
package nlk.event.cmap;

import core.base.Module;

import java.util.Vector;

public class CMapEntityModifiedEvt extends CMapEntityEvt {
    public Vector _undoEvents = new Vector();

    public CMapEntityModifiedEvt() {
    }

    public CMapEntityModifiedEvt(Module from) {
        super(from);
    }

    public CMapEntityModifiedEvt(Module from, boolean doPrivateReply) {
        super(from, doPrivateReply);
    }
}

/* Stand-in for the concept-map host: an event about one graphical entity of a map, part of the action _actionId. */
package nlk.event.cmap;

import core.base.Module;
import nlk.base.GraphicalEntity;
import nlk.base.ObjectId;

public class CMapEntityEvt extends CMapEvt {
    public GraphicalEntity _ge;
    public ObjectId _actionId;
    public Module _from;

    public CMapEntityEvt() {
    }

    public CMapEntityEvt(Module from) {
        _from = from;
    }

    public CMapEntityEvt(Module from, boolean doPrivateReply) {
        _from = from;
    }
}

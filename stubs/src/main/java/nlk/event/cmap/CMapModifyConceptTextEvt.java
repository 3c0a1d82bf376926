/* Stand-in for the concept-map host: request to set the text of node _ge to _text (also the undo record of a text change). */
package nlk.event.cmap;

import core.base.Module;

public class CMapModifyConceptTextEvt extends CMapEntityEvt {
    public String _text;

    public CMapModifyConceptTextEvt() {
    }

    public CMapModifyConceptTextEvt(Module from) {
        super(from);
    }
}

/* Stand-in for the concept-map host: request to add the graphical concept _ge to _cmapComp at its position. */
package nlk.event.cmap;

import core.base.Module;

public class CMapAddConceptEvt extends CMapEntityEvt {
    public boolean _bTransient;

    public CMapAddConceptEvt(Module from) {
        super(from);
    }
}

/* Stand-in for the concept-map host: request to repaint _cmapComp. */
package nlk.event.cmap;

import core.base.Module;

public class CMapRepaintAllEntitiesEvt extends CMapEntityEvt {
    public CMapRepaintAllEntitiesEvt(Module from) {
        super(from);
    }
}

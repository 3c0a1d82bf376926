/* Stand-in for the concept-map host: request to delete the selection of _cmapComp. */
package nlk.event.cmap;

import core.base.Module;

public class CMapDeleteSelectedEntitiesEvt extends CMapEntityEvt {
    public CMapDeleteSelectedEntitiesEvt(Module from) {
        super(from);
    }
}

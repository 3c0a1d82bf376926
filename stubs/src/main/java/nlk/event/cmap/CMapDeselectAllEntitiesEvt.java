/* Stand-in for the concept-map host: request to clear the selection of _cmapComp. */
package nlk.event.cmap;

import core.base.Module;

public class CMapDeselectAllEntitiesEvt extends CMapEntityEvt {
    public CMapDeselectAllEntitiesEvt(Module from) {
        super(from);
    }
}

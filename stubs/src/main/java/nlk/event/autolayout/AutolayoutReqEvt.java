/* Stand-in for the concept-map host: request to lay out a map automatically. */
package nlk.event.autolayout;

import core.base.BaseEvt;
import core.base.Module;
import edu.uwf.ds.graph.AutolayoutParameters;
import nlk.util.CMapComponent;

public class AutolayoutReqEvt extends BaseEvt {
    public final CMapComponent _cmapComp;
    public final AutolayoutParameters _params;

    public AutolayoutReqEvt(Module from, CMapComponent cmc, AutolayoutParameters params) {
        _cmapComp = cmc;
        _params = params;
    }
}

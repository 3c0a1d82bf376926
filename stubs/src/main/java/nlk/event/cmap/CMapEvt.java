/* Stand-in for the concept-map host: root of the map events; _cmapComp is the map component concerned. */
package nlk.event.cmap;

import core.base.BaseEvt;
import nlk.util.CMapComponent;

public class CMapEvt extends BaseEvt {
    public CMapComponent _cmapComp;
}

/* Stand-in for the concept-map host: a resource window (such as a map window) was shown. */
package nlk.event.resourceViewerFactory;

import core.base.BaseEvt;
import nlk.resourceViewers.ResourceWnd;

public class ResourceWndShownEvt extends BaseEvt {
    public ResourceWnd resWnd;
}

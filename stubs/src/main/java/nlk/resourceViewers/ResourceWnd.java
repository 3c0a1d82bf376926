/* Stand-in for the concept-map host: a window showing a resource. */
package nlk.resourceViewers;

import core.base.CoreWnd;

public class ResourceWnd extends CoreWnd {
    public ResourceWnd(String wndType, String title) {
        super(wndType, title);
    }
}

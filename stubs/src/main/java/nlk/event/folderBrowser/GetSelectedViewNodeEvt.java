/* Stand-in for the concept-map host: asks the folder browser for its selected node (reply GetSelectedViewNodeRepEvt). */
package nlk.event.folderBrowser;

import core.base.BaseEvt;
import core.base.Module;

public class GetSelectedViewNodeEvt extends BaseEvt {
    public GetSelectedViewNodeEvt(Module requester) {
    }
}

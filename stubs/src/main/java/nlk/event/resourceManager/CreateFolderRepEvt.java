/* Stand-in for the concept-map host: the resource manager's reply: the resource's metadata, or the failure. */
package nlk.event.resourceManager;

import core.base.BaseEvt;
import nlk.base.ResourceInfo;

public class CreateFolderRepEvt extends BaseEvt {
    public ResourceInfo _resourceInfo;
    public Exception _exception;
}

/* Stand-in for the concept-map host: request to store a resource's metadata (reply SetResourceInfoRepEvt). */
package nlk.event.resourceManager;

import core.base.BaseEvt;
import core.base.Module;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;

public class SetResourceInfoEvt extends BaseEvt {
    public final ResourceInfo _info;

    public SetResourceInfoEvt(Module from, ObjectId serverId, ObjectId projectId, ObjectId resourceId,
            ResourceInfo info, String account, String password, Object x) {
        _info = info;
    }
}

/* Stand-in for the concept-map host: request to copy a resource into folder _dstFolderId as _newInfo (reply CopyResourceRepEvt). */
package nlk.event.resourceManager;

import core.base.BaseEvt;
import core.base.Module;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;

public class CopyResourceEvt extends BaseEvt {
    public final ObjectId _srcResourceId, _dstFolderId;
    public final ResourceInfo _newInfo;

    public CopyResourceEvt(Module from, ObjectId srcServerId, ObjectId srcProjectId, ObjectId srcResourceId,
            String srcAccount, String srcPassword, ObjectId dstServerId, ObjectId dstFolderId, ResourceInfo newInfo,
            String dstAccount, String dstPassword, Object x) {
        _srcResourceId = srcResourceId;
        _dstFolderId = dstFolderId;
        _newInfo = newInfo;
    }
}

/* Stand-in for the concept-map host: request to create folder _name in folder _parentId (reply CreateFolderRepEvt). */
package nlk.event.resourceManager;

import core.base.BaseEvt;
import core.base.Module;
import java.util.Vector;
import nlk.base.ObjectId;

public class CreateFolderEvt extends BaseEvt {
    public final ObjectId _serverId, _parentId;
    public final String _name, _description, _creator, _owner;

    public CreateFolderEvt(Module from, ObjectId serverId, ObjectId parentId, String name, String description,
            String creator, String owner, Object x, String account, String password, Object y) {
        _serverId = serverId;
        _parentId = parentId;
        _name = name;
        _description = description;
        _creator = creator;
        _owner = owner;
    }

    public CreateFolderEvt(Module from, ObjectId serverId, ObjectId parentId, String name, String description,
            Vector v, String s1, String s2, Object x, String account, String password, Object y, boolean b) {
        this(from, serverId, parentId, name, description, account, account, x, account, password, y);
    }
}

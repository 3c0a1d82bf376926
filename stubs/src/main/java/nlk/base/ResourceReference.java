/* Stand-in for the concept-map host: a pointer to a resource: server, folder and resource ids. */
package nlk.base;

import java.io.Serializable;

public class ResourceReference implements Serializable {
    private final ObjectId _serverId, _projectId, _resourceId;

    public ResourceReference(ObjectId serverId, ObjectId projectId, ObjectId resourceId) {
        _serverId = serverId;
        _projectId = projectId;
        _resourceId = resourceId;
    }

    public ObjectId getServerId() {
        return _serverId;
    }

    public ObjectId getProjectId() {
        return _projectId;
    }

    public ObjectId getResourceId() {
        return _resourceId;
    }
}

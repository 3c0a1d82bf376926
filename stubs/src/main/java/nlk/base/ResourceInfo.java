/*
 * Stand-in for the concept-map host: a resource's metadata and properties. getCachedProjectId is the folder that holds the
 * resource (for a folder: its parent); getFilename its file name on disk.
 */
package nlk.base;

import java.io.Serializable;
import java.util.Hashtable;

public class ResourceInfo implements Serializable, Cloneable {
    public static final MIMEType FOLDER = new MIMEType("x-nlk-project", "x-folder"), CMAP = new MIMEType("x-cmap", "x-storable");
    public ObjectId _resourceId = new ObjectId(), _serverId, _projectId;
    public String _name, _description, _owner, _creator, _email, _organization, _filename;
    public MIMEType _mime;
    public Hashtable<String, Object> _props = new Hashtable<>();

    public ResourceInfo(String name, String description, String owner, String creator, MIMEType type) {
        _name = name;
        _description = description;
        _owner = owner;
        _creator = creator;
        _mime = type;
    }

    public ResourceInfo(ConceptMap resource, String name, String description, String creator, String owner, MIMEType type) {
        this(name, description, owner, creator, type);
    }

    public Object get(String key) {
        return _props.get(key);
    }

    public Object put(String key, Object value) {
        return value == null ? _props.remove(key) : _props.put(key, value);
    }

    public ObjectId getResourceId() {
        return _resourceId;
    }

    public void setNewResourceId(ObjectId id) {
        _resourceId = id;
    }

    public ObjectId getCachedServerId() {
        return _serverId;
    }

    public ObjectId getCachedProjectId() {
        return _projectId;
    }

    public String getResourceName() {
        return _name;
    }

    /** A file is named after its resource, so a file name of the old name follows (the server keeps a stored file's name). */
    public void setResourceName(String name) {
        if (_filename != null && _name != null && _filename.startsWith(_name + "."))
            _filename = name + _filename.substring(_name.length());
        _name = name;
    }

    public MIMEType getResourceMIMETypeRef() {
        return _mime;
    }

    public void setResourceCreator(String creator) {
        _creator = creator;
    }

    public void setResourceOwner(String owner) {
        _owner = owner;
    }

    public void setResourceCreatorInfo(String name, String email, String organization) {
        _creator = name;
        _email = email;
        _organization = organization;
    }

    public String getFilename() {
        return _filename;
    }

    public boolean isFolder() {
        return FOLDER.getMajorType().equals(_mime.getMajorType());
    }

    public ResourceInfo clone() {
        try {
            ResourceInfo c = (ResourceInfo) super.clone();
            c._props = new Hashtable<>(_props);
            return c;
        } catch (CloneNotSupportedException x) {
            throw new IllegalStateException(x);
        }
    }
}

/* Stand-in for the concept-map host: the id of a server, folder, resource, graphical node or action; equal by value. */
package nlk.base;

import java.io.Serializable;
import java.util.UUID;

public class ObjectId implements Serializable {
    private final String _id;

    public ObjectId() {
        this(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public ObjectId(String id) {
        _id = id;
    }

    public String toString() {
        return _id;
    }

    public boolean equals(Object o) {
        return o instanceof ObjectId && _id.equals(((ObjectId) o)._id);
    }

    public int hashCode() {
        return _id.hashCode();
    }
}

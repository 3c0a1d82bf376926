/* Stand-in for the concept-map host: the persistent and transient properties a map and its nodes share. */
package nlk.base;

import java.util.Hashtable;

public abstract class PropertyHolder {
    public final Hashtable<String, Object> _props = new Hashtable<>(), _trans = new Hashtable<>();

    public Object get(String key) {
        return _props.get(key);
    }

    public Object put(String key, Object value) {
        return value == null ? _props.remove(key) : _props.put(key, value);
    }

    public Object getTrans(String key) {
        return _trans.get(key);
    }

    public Object putTrans(String key, Object value) {
        return value == null ? _trans.remove(key) : _trans.put(key, value);
    }
}

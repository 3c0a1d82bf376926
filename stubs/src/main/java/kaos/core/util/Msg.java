/* Stand-in for the agent policy framework (not available): a message of named text fields. */
package kaos.core.util;

import java.io.Serializable;
import java.util.HashMap;

public class Msg implements Serializable {
    private final HashMap<String, String> _fields = new HashMap<String, String>();

    public Msg() {
    }

    public Msg(Msg m) {
        _fields.putAll(m._fields);
    }

    public String get(String field) { return _fields.get(field); }

    public void put(String field, String value) { _fields.put(field, value); }

    public String toString() { return _fields.toString(); }
}

/* Stand-in for the concept-map host: the style keys and values of a graphical entity (colours, thickness, font). */
package nlk.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class StyleSheet {
    private final Map<String, Object> _values = new LinkedHashMap<>();

    public Object put(String key, Object value) {
        return _values.put(key, value);
    }

    public Object get(String key) {
        return _values.get(key);
    }

    public Enumeration getAllKeys() {
        return Collections.enumeration(new ArrayList<>(_values.keySet()));
    }

    public Enumeration getKeys() {
        return getAllKeys();
    }
}

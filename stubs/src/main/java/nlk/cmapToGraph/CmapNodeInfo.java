/* Stand-in for the concept-map host: the payload of a graph vertex that becomes a map node. */
package nlk.cmapToGraph;

import java.util.Hashtable;

import nlk.base.StyleSheet;

public class CmapNodeInfo {
    private final Hashtable<String, Object> _props = new Hashtable<>();
    private String _label;
    public StyleSheet _style;
    public final int _x, _y;

    public CmapNodeInfo(String label, StyleSheet style, int x, int y) {
        _label = label;
        _style = style;
        _x = x;
        _y = y;
    }

    public Object get(String key) {
        return _props.get(key);
    }

    public Object put(String key, Object value) {
        return _props.put(key, value);
    }

    public Object remove(String key) {
        return _props.remove(key);
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public void setStyleSheet(StyleSheet style) {
        _style = style;
    }
}

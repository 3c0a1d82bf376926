/* Stand-in for the concept-map host: the drawing of a model entity, with its style sheet. */
package nlk.base;

public class GraphicalEntity {
    public StyleSheet _style;
    public GraphicalConceptMap _gcm;

    /** The model node drawn, or null for maps and connections. */
    public Node getEntityRef() {
        return null;
    }

    public void setStyleSheet(StyleSheet style) {
        _style = style;
    }

    public StyleSheet getStyleSheet() {
        return _style;
    }

    /** A style value, else the default. */
    public Object style(String key, Object dflt) {
        Object v = _style == null ? null : _style.get(key);
        return v == null ? dflt : v;
    }
}

/* Stand-in for the concept-map host: the model of one map: its concepts, phrases, connections and properties. */
package nlk.base;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConceptMap implements Resource {
    public final Hashtable<String, Object> _props = new Hashtable<>(), _trans = new Hashtable<>();
    public final Vector<Node> _concepts = new Vector<>(), _phrases = new Vector<>();
    public final Vector<Connection> _connections = new Vector<>();
    public ResourceInfo _info;
    public GraphicalConceptMap _graphical;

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

    public ResourceInfo getResourceInfoRef() {
        return _info;
    }

    public void setResourceInfoRef(ResourceInfo info) {
        _info = info;
    }

    /** The concepts as they are now; the map may change while they are gone through. */
    public Enumeration getConceptRefs() {
        return new Vector<>(_concepts).elements();
    }

    public Enumeration getLinkingPhraseRefs() {
        return _phrases.elements();
    }

    public Object getSelectedGraphicalRepRef() {
        return _graphical;
    }
}

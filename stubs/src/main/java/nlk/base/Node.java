/* Stand-in for the concept-map host: a node of a concept map (concept or linking phrase) with persistent and transient properties. */
package nlk.base;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Node {
    public String _label;
    public ConceptMap _conceptMap;
    public Node _parentBigNode;
    public final Hashtable<String, Object> _props = new Hashtable<>(), _trans = new Hashtable<>();
    public final Vector<Connection> _in = new Vector<>(), _out = new Vector<>();
    public final Vector<GraphicalNode> _reps = new Vector<>();

    Node(String label) {
        _label = label;
    }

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

    public String getLabel() {
        return _label;
    }

    public Enumeration getIncomingConnectionRefs() {
        return _in.elements();
    }

    public Enumeration getOutgoingConnectionRefs() {
        return _out.elements();
    }

    public Enumeration getGraphicalRepRefs() {
        return _reps.elements();
    }

    public Node getParentBigNodeRef() {
        return _parentBigNode;
    }

    public ConceptMap getConceptMapRef() {
        return _conceptMap;
    }
}

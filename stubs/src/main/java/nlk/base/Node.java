/* Stand-in for the concept-map host: a node of a concept map (concept or linking phrase) with persistent and transient properties. */
package nlk.base;

import java.util.Enumeration;
import java.util.Vector;

public class Node extends PropertyHolder {
    public String _label;
    public ConceptMap _conceptMap;
    public Node _parentBigNode;
    public final Vector<Connection> _in = new Vector<>(), _out = new Vector<>();
    public final Vector<GraphicalNode> _reps = new Vector<>();

    Node(String label) {
        _label = label;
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

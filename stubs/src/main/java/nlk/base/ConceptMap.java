/* Stand-in for the concept-map host: the model of one map: its concepts, phrases, connections and properties. */
package nlk.base;

import java.util.Enumeration;
import java.util.Vector;

public class ConceptMap extends PropertyHolder implements Resource {
    public final Vector<Node> _concepts = new Vector<>(), _phrases = new Vector<>();
    public final Vector<Connection> _connections = new Vector<>();
    public ResourceInfo _info;
    public GraphicalConceptMap _graphical;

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

/*
 * Stand-in for the concept-map host: the drawing of a whole map, holding its graphical nodes and connections; adding or
 * removing one here adds it to or removes it from the model too.
 */
package nlk.base;

import java.util.ArrayList;
import java.util.Vector;

public class GraphicalConceptMap extends GraphicalEntity {
    public final ConceptMap _conceptMap;
    public final Vector<GraphicalEntity> _entities = new Vector<>();

    public GraphicalConceptMap(ConceptMap cm) {
        _conceptMap = cm;
        cm._graphical = this;
    }

    public ConceptMap getConceptMapRef() {
        return _conceptMap;
    }

    public void add(GraphicalEntity e) {
        e._gcm = this;
        _entities.add(e);
        if (e instanceof GraphicalNode) {
            Node n = ((GraphicalNode) e)._node;
            n._conceptMap = _conceptMap;
            (n instanceof Concept ? _conceptMap._concepts : _conceptMap._phrases).add(n);
        } else if (e instanceof GraphicalConnection) {
            Connection c = ((GraphicalConnection) e)._connection;
            c._first._out.add(c);
            c._second._in.add(c);
            _conceptMap._connections.add(c);
        }
    }

    /** Puts an entity into a nested ("big") concept of this map. */
    public void addNested(Concept big, GraphicalEntity e) {
        e._gcm = this;
        big._nested.add(e);
        if (e instanceof GraphicalNode) {
            ((GraphicalNode) e)._node._conceptMap = _conceptMap;
            ((GraphicalNode) e)._node._parentBigNode = big;
        } else {
            Connection c = ((GraphicalConnection) e)._connection;
            c._first._out.add(c);
            c._second._in.add(c);
        }
    }

    /** Removes an entity; a node takes its connections with it. */
    public void remove(GraphicalEntity e) {
        if (!_entities.remove(e))
            return;
        if (e instanceof GraphicalNode) {
            for (GraphicalEntity c : new ArrayList<>(_entities))
                if (c instanceof GraphicalConnection && (((GraphicalConnection) c)._from == e || ((GraphicalConnection) c)._to == e))
                    remove(c);
            Node n = ((GraphicalNode) e)._node;
            _conceptMap._concepts.remove(n);
            _conceptMap._phrases.remove(n);
        } else if (e instanceof GraphicalConnection) {
            Connection c = ((GraphicalConnection) e)._connection;
            c._first._out.remove(c);
            c._second._in.remove(c);
            _conceptMap._connections.remove(c);
        }
    }
}

/* Stand-in for the concept-map host: a concept; a "big" (nested) concept holds the graphical entities collapsed into it. */
package nlk.base;

import java.util.Vector;

public class Concept extends Node {
    public Vector<GraphicalEntity> _nested;

    public Concept(String label) {
        super(label);
    }

    public boolean hasIncomingConnections() {
        return !_in.isEmpty();
    }

    public boolean hasOutgoingConnections() {
        return !_out.isEmpty();
    }

    public boolean isBigNode() {
        return _nested != null;
    }
}

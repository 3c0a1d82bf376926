/* Stand-in for the concept-map host: a drawn concept. */
package nlk.base;

public class GraphicalConcept extends GraphicalNode {
    public GraphicalConcept(Concept c) {
        super(c);
    }

    public Concept getConceptRef() {
        return (Concept) _node;
    }
}

/* Stand-in for the concept-map host: a directed link from a first node to a second. */
package nlk.base;

public class Connection {
    public Node _first, _second;

    public Connection(Node first, Node second) {
        _first = first;
        _second = second;
    }

    public Node getFirstNodeRef() {
        return _first;
    }

    public Node getSecondNodeRef() {
        return _second;
    }
}

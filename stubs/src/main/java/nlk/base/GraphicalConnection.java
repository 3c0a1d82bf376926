/* Stand-in for the concept-map host: a drawn line from one graphical node to another, for its Connection. */
package nlk.base;

public class GraphicalConnection extends GraphicalEntity {
    public final GraphicalNode _from, _to;
    public final Connection _connection;

    public GraphicalConnection(GraphicalNode from, GraphicalNode to) {
        _from = from;
        _to = to;
        _connection = new Connection(from._node, to._node);
    }
}

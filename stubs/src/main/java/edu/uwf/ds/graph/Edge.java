/* Stand-in for the concept-map host: an edge of a Graph. */
package edu.uwf.ds.graph;

public class Edge {
    final Vertex _source, _target;
    private final Object _payload;
    Edge _nextOut, _nextIn;

    Edge(Vertex source, Vertex target, Object payload) {
        _source = source;
        _target = target;
        _payload = payload;
    }

    public Edge getNextOutEdge() {
        return _nextOut;
    }

    public Edge getNextInEdge() {
        return _nextIn;
    }

    public Vertex getSource() {
        return _source;
    }

    public Vertex getTarget() {
        return _target;
    }

    public Object getEdgeObject() {
        return _payload;
    }
}

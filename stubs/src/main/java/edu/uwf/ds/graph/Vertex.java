/* Stand-in for the concept-map host: a vertex of a Graph. */
package edu.uwf.ds.graph;

public class Vertex {
    final int _id;
    private final Object _payload;
    private byte _flags;
    Vertex _prev, _next;
    Edge _in, _out;

    Vertex(int id, Object payload, byte flags) {
        _id = id;
        _payload = payload;
        _flags = flags;
    }

    public int getId() {
        return _id;
    }

    public Object getObject() {
        return _payload;
    }

    public byte getFlags() {
        return _flags;
    }

    public int getInDegree() {
        int n = 0;
        for (Edge e = _in; e != null; e = e._nextIn)
            n++;
        return n;
    }

    public int getOutDegree() {
        int n = 0;
        for (Edge e = _out; e != null; e = e._nextOut)
            n++;
        return n;
    }

    public boolean isLinking() {
        return (_flags & 1) != 0;
    }

    public void setAsLinking() {
        _flags |= 1;
    }

    public Edge getFirstEdgeIn() {
        return _in;
    }

    public Edge getFirstEdgeOut() {
        return _out;
    }

    public Vertex getNextVertex() {
        return _next;
    }
}

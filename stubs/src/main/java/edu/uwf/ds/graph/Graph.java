/* Stand-in for the concept-map host: a directed graph with integer vertex ids and linked lists of vertices and edges. */
package edu.uwf.ds.graph;

import java.util.HashMap;
import java.util.Map;

public class Graph {
    private final Map<Integer, Vertex> _byId = new HashMap<>();
    private Vertex _first, _last;

    public Graph(String name, int flags) {
    }

    public void addVertex(int id, Object payload, byte flags) {
        Vertex v = new Vertex(id, payload, flags);
        _byId.put(id, v);
        if (_last == null)
            _first = v;
        else {
            _last._next = v;
            v._prev = _last;
        }
        _last = v;
    }

    public void addEdge(int fromId, int toId, Object payload) {
        Vertex s = _byId.get(fromId), t = _byId.get(toId);
        Edge e = new Edge(s, t, payload);
        e._nextOut = s._out;
        s._out = e;
        e._nextIn = t._in;
        t._in = e;
    }

    public void removeEdge(int fromId, int toId) {
        Edge e = getEdge(fromId, toId);
        if (e == null)
            return;
        e._source._out = unlink(e._source._out, e, true);
        e._target._in = unlink(e._target._in, e, false);
    }

    private static Edge unlink(Edge head, Edge e, boolean out) {
        if (head == e)
            return out ? e._nextOut : e._nextIn;
        for (Edge p = head; p != null; p = out ? p._nextOut : p._nextIn)
            if (out && p._nextOut == e)
                p._nextOut = e._nextOut;
            else if (!out && p._nextIn == e)
                p._nextIn = e._nextIn;
        return head;
    }

    public void removeVertex(int id) {
        Vertex v = _byId.remove(id);
        if (v == null)
            return;
        while (v._out != null)
            removeEdge(id, v._out._target._id);
        while (v._in != null)
            removeEdge(v._in._source._id, id);
        if (v._prev == null)
            _first = v._next;
        else
            v._prev._next = v._next;
        if (v._next == null)
            _last = v._prev;
        else
            v._next._prev = v._prev;
    }

    public Edge getEdge(int fromId, int toId) {
        Vertex s = _byId.get(fromId);
        for (Edge e = s == null ? null : s._out; e != null; e = e._nextOut)
            if (e._target._id == toId)
                return e;
        return null;
    }

    public Vertex getVertex(int id) {
        return _byId.get(id);
    }

    public Vertex getFirstVertex() {
        return _first;
    }

    public int getNumVertices() {
        return _byId.size();
    }
}

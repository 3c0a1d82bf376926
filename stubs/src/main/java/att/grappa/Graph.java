/* Stand-in for the graph display library (not available): a graph laid out by the dot program, its nodes and
   edges with their DOT attributes (pos, width, height, label). */
package att.grappa;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Graph {
    /** Kinds for countOfElements, added together. */
    static final int NODE = 1, EDGE = 2, SUBGRAPH = 4;

    final Map<String, String> attributes = new HashMap<>();
    /** Each node's attributes by node name, in file order. */
    final Map<String, Map<String, String>> nodes = new LinkedHashMap<>();
    final List<Map<String, String>> edges = new ArrayList<>();
    final List<Component> panels = new ArrayList<>();

    /** The panels show the graph as laid out; they offer no editing. */
    public void setEditable(boolean editable) {
    }

    /** The number of nodes and/or edges, as the kinds ask; subgraphs are not kept. */
    public int countOfElements(int kinds) {
        return ((kinds & NODE) != 0 ? nodes.size() : 0) + ((kinds & EDGE) != 0 ? edges.size() : 0);
    }

    public void repaint() {
        for (Component panel : panels)
            panel.repaint();
    }
}

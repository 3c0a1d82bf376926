/* Stand-in for the graph display library (not available): reads the DOT file that the dot program writes,
   its graph, node and edge statements and their attributes, into a Graph. */
package att.grappa;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parser {
    private final InputStream in;
    private final Graph graph = new Graph();
    private final List<String> tokens = new ArrayList<>();
    private int next;

    public Parser(InputStream in) {
        this.in = in;
    }

    public void parse() throws IOException {
        String text;
        try (InputStream input = in) {
            text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
        tokenize(text);
        while (next < tokens.size() && !tokens.get(next++).equals("{"))
            ; // strict, digraph, the graph's name
        if (next == tokens.size())
            throw new GraphParserException("no graph body");
        while (next < tokens.size()) {
            String id = tokens.get(next++);
            // Braces are passed over, so the statements inside a subgraph are read into the one
            // graph; this stub keeps no subgraphs, unlike the library.
            if ("{};,".contains(id))
                continue;
            if (peek("=")) {
                next++;
                graph.attributes.put(id, take());
            } else if (id.equals("graph") || id.equals("node") || id.equals("edge")) {
                // The attributes of a node or edge statement are read and then dropped, so they
                // give no defaults to later nodes and edges, unlike DOT, where they do.
                Map<String, String> attributes = attributes();
                if (id.equals("graph"))
                    graph.attributes.putAll(attributes);
            } else {
                List<String> path = new ArrayList<>();
                path.add(id);
                while (peek("->") || peek("--")) {
                    next++;
                    path.add(take());
                }
                Map<String, String> attributes = attributes();
                for (String node : path)
                    graph.nodes.computeIfAbsent(node, name -> new HashMap<>());
                if (path.size() == 1)
                    graph.nodes.get(id).putAll(attributes);
                for (int i = 1; i < path.size(); i++) {
                    Map<String, String> edge = new HashMap<>(attributes);
                    edge.put("tail", path.get(i - 1));
                    edge.put("head", path.get(i));
                    graph.edges.add(edge);
                }
            }
        }
    }

    public Graph getGraph() {
        return graph;
    }

    /** An attribute list [a=b, ...] if one follows, else none. */
    private Map<String, String> attributes() {
        Map<String, String> attributes = new HashMap<>();
        if (!peek("["))
            return attributes;
        next++;
        while (!peek("]")) {
            String name = take();
            if (",;".contains(name))
                continue;
            if (!take().equals("="))
                throw new GraphParserException("'=' expected after " + name);
            attributes.put(name, take());
        }
        next++;
        return attributes;
    }

    private boolean peek(String token) {
        return next < tokens.size() && tokens.get(next).equals(token);
    }

    private String take() {
        if (next == tokens.size())
            throw new GraphParserException("unexpected end of file");
        return tokens.get(next++);
    }

    /** Splits DOT text into names, quoted strings (unquoted, a line break after '\' dropped) and symbols. */
    private void tokenize(String text) {
        for (int i = 0; i < text.length();) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (text.startsWith("->", i) || text.startsWith("--", i)) {
                tokens.add(text.substring(i, i + 2));
                i += 2;
            } else if ("{}[]=;,".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (i++; i < text.length() && text.charAt(i) != '"'; i++) {
                    if (text.charAt(i) == '\\' && i + 1 < text.length() && "\"\n\r".indexOf(text.charAt(i + 1)) >= 0)
                        i++;
                    if (text.charAt(i) != '\n' && text.charAt(i) != '\r')
                        s.append(text.charAt(i));
                }
                if (i++ == text.length())
                    throw new GraphParserException("unterminated string");
                tokens.add(s.toString());
            } else {
                int start = i;
                while (i < text.length() && !Character.isWhitespace(text.charAt(i))
                        && "{}[]=;,\"".indexOf(text.charAt(i)) < 0 && !text.startsWith("->", i) && !text.startsWith("--", i))
                    i++;
                tokens.add(text.substring(start, i));
            }
        }
    }
}

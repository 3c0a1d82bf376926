/* Stand-in for the graph display library (not available): a DOT file that does not parse. */
package att.grappa;

public class GraphParserException extends RuntimeException {
    public GraphParserException(String message) {
        super(message);
    }
}

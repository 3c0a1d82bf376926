/* Stand-in for the concept-map host: a linking phrase of a map. */
package nlk.base;

public class LinkingPhrase extends Node {
    public LinkingPhrase(ConceptMap map, String label) {
        super(label);
        _conceptMap = map;
    }
}

/* Stand-in for the concept-map host: a drawn linking phrase. */
package nlk.base;

public class GraphicalLinkingPhrase extends GraphicalNode {
    public GraphicalLinkingPhrase(LinkingPhrase lp) {
        super(lp);
    }

    public LinkingPhrase getLinkingPhraseRef() {
        return (LinkingPhrase) _node;
    }
}

/* Stand-in for the concept-map host: a concept's text changed to _text. */
package nlk.event.cmap;

public class CMapConceptTextModifiedEvt extends CMapEntityModifiedEvt {
    public String _text;
}

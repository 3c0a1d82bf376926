/* Stand-in for the concept-map host: a linking phrase's text changed to _text. */
package nlk.event.cmap;

public class CMapLinkingPhraseTextModifiedEvt extends CMapEntityModifiedEvt {
    public String _text;
}

/* Stand-in for the concept-map host: editing of a node's text in place started. */
package nlk.event.cmap;

public class CMapStartTextEditNodeEvt extends CMapEntityEvt {
}

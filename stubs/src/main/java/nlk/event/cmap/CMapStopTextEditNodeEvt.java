/* Stand-in for the concept-map host: editing of a node's text in place ended. */
package nlk.event.cmap;

public class CMapStopTextEditNodeEvt extends CMapEntityEvt {
}

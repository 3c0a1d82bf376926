/* Stand-in for the concept-map host: an entity of a map was moved. */
package nlk.event.cmap;

public class CMapEntityLocationModifiedEvt extends CMapEntityEvt {
}

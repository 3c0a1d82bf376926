/* Stand-in for the concept-map host: an entity was added to a map. */
package nlk.event.cmap;

public class CMapEntityAddedEvt extends CMapEntityEvt {
}

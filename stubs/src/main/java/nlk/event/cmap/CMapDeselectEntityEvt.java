/* Stand-in for the concept-map host: an entity of a map was deselected. */
package nlk.event.cmap;

public class CMapDeselectEntityEvt extends CMapEntityEvt {
}

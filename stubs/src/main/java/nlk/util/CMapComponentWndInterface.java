/* Stand-in for the concept-map host: a window showing a map component. */
package nlk.util;

public interface CMapComponentWndInterface {
    CMapComponent getCMapComponentInFocus();
}

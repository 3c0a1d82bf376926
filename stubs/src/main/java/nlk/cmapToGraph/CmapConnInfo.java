/* Stand-in for the concept-map host: the payload of a graph edge that becomes a map connection. */
package nlk.cmapToGraph;

import nlk.base.StyleSheet;

public class CmapConnInfo {
    public final StyleSheet _style;

    public CmapConnInfo(StyleSheet style) {
        _style = style;
    }
}

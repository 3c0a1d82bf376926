/* Stand-in for the concept-map host: label and order of a submenu. */
package core.base;

public class MenuParams {
    public final String _label;
    public final int _order;

    public MenuParams(String label, int order) {
        _label = label;
        _order = order;
    }
}

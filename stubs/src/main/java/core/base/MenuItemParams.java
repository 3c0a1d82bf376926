/* Stand-in for the concept-map host: label, order and mnemonic or accelerator of a menu item. */
package core.base;

import javax.swing.KeyStroke;

public class MenuItemParams extends MenuParams {
    public int _mnemonic;
    public KeyStroke _accelerator;

    public MenuItemParams(String label, int order) {
        super(label, order);
    }

    public MenuItemParams(String label, int order, int mnemonic) {
        super(label, order);
        _mnemonic = mnemonic;
    }

    public MenuItemParams(String label, int order, KeyStroke accelerator) {
        super(label, order);
        _accelerator = accelerator;
    }
}

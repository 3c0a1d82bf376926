/* Stand-in for the concept-map host: the texts of a resource bundle; a missing key gives the key itself. */
package core.util;

import core.base.Module;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18N {
    private final ResourceBundle _bundle;

    public I18N(String bundleName) {
        _bundle = ResourceBundle.getBundle(bundleName);
    }

    /** The bundle named after the module's class. */
    public I18N(Module module) {
        this(module.getClass().getName());
    }

    public String getString(String key) {
        try {
            return _bundle.getString(key);
        } catch (MissingResourceException x) {
            return key;
        }
    }
}

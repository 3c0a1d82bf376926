/* Stand-in for the agent policy framework (not available): base of an extension component, a service
 * object hosted by an extension-component manager. */
package kaos.core.csi.extension;

import java.util.Vector;

public class KAoSExtensionComponentImpl {
    protected String _name;
    protected Object _properties;

    public KAoSExtensionComponentImpl() {
    }

    public KAoSExtensionComponentImpl(String name, Vector properties) {
        _name = name;
        _properties = properties;
    }

    public KAoSExtensionComponentImpl(String name, String properties) {
        _name = name;
        _properties = properties;
    }
}

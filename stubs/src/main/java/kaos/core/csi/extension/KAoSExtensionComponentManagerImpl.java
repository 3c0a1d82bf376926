/* Stand-in for the agent policy framework (not available): creates the components its configuration
 * names. The configuration is the property "javax.agent.service.<manager type>", a list of
 * (<service URL> <component class>) pairs; each class is created once with its no-argument
 * constructor. */
package kaos.core.csi.extension;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

public class KAoSExtensionComponentManagerImpl implements KAoSExtensionComponentManager {
    private final String _managerType;
    private final Map<String, Object> _components = new LinkedHashMap<String, Object>();

    protected KAoSExtensionComponentManagerImpl(String managerType) {
        _managerType = managerType;
    }

    public void initialize(ServiceProperties env) throws ServiceException {
        Map config = env == null ? null : (Map) env.get("javax.agent.service." + _managerType);
        if (config == null)
            return;
        for (Iterator it = config.keySet().iterator(); it.hasNext();) {
            String url = (String) it.next();
            if (_components.containsKey(url))
                continue;
            try {
                _components.put(url, Class.forName((String) config.get(url)).getConstructor().newInstance());
            } catch (Exception e) {
                throw new ServiceException(_managerType + ": cannot create " + config.get(url) + ": " + e);
            }
        }
    }

    /** The component for a service URL; the manager type gives its first component. */
    public Object getComponent(String ontType, String unused) {
        if (_managerType.equals(ontType) && !_components.isEmpty())
            return _components.values().iterator().next();
        return _components.get(ontType);
    }
}

/* Stand-in for the agent policy framework (not available): an agent's guard. It holds the extension
 * components its configuration names ("extension-factories": manager type -> factory class; each
 * factory's manager creates the components listed under its type) and an obligation monitor, and
 * answers the directory service's relayed calls and observers for them. */
package kaos.policy.guard;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import kaos.core.csi.extension.KAoSExtensionComponentManagerImpl;
import kaos.core.csi.extension.obligation.ObligationMonitor;
import kaos.core.csi.observe.KAoSObservable;
import kaos.core.csi.observe.ObserverRelay;
import kaos.core.service.directory.KAoSDirectory;
import kaos.core.util.Loopback;
import kaos.core.util.UniqueIdentifier;

import ri.service.spi.ServiceFactory;

public class KAoSGuard implements KAoSDirectory.Guard {
    private final String _id = "Guard_" + UniqueIdentifier.GenerateUID();
    private final Map<String, KAoSExtensionComponentManagerImpl> _managers = new HashMap<String, KAoSExtensionComponentManagerImpl>();
    private final ObligationMonitor _obligationMonitor = new ObligationMonitor();
    private KAoSDirectory.Guard _stub;

    public KAoSGuard(ServiceProperties config) throws ServiceException {
        Map factories = (Map) config.get("javax.agent.service.extension-factories");
        if (factories != null)
            for (Object type : factories.keySet()) {
                try {
                    ServiceFactory factory = (ServiceFactory) Class.forName((String) factories.get(type)).getConstructor().newInstance();
                    _managers.put((String) type, (KAoSExtensionComponentManagerImpl) factory.getService(config));
                } catch (ReflectiveOperationException e) {
                    throw new ServiceException("Cannot create " + factories.get(type) + ": " + e);
                }
            }
    }

    public String getId() {
        return _id;
    }

    /** The component of that manager type for the service URL; null when there is none. */
    public Object getKAoSExtensionComponents(String managerType, String serviceURL) {
        if ("ObligationMonitor".equals(managerType))
            return _obligationMonitor;
        KAoSExtensionComponentManagerImpl manager = _managers.get(managerType);
        return manager == null ? null : manager.getComponent(serviceURL, null);
    }

    public Object invoke(String managerType, String serviceURL, String method, Vector args) throws Exception {
        Object component = getKAoSExtensionComponents(managerType, serviceURL);
        if (component != null)
            for (Method m : component.getClass().getMethods())
                if (m.getName().equals(method) && m.getParameterCount() == args.size()) {
                    try {
                        return m.invoke(component, args.toArray());
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
        throw new NoSuchMethodException(managerType + " " + serviceURL + " has no " + method + " of " + args.size() + " arguments");
    }

    public void registerObserver(String managerType, String serviceURL, String updateType, Object updateCondition,
            KAoSDirectory.Observer observer) throws RemoteException {
        Object component = getKAoSExtensionComponents(managerType, serviceURL);
        if (!(component instanceof KAoSObservable))
            throw new RemoteException(managerType + " " + serviceURL + " is not observable");
        ((KAoSObservable) component).registerObserver(updateType, updateCondition, new ObserverRelay(observer));
    }

    /** Makes the guard callable from the directory service; answers its stub. */
    public synchronized KAoSDirectory.Guard export() throws IOException {
        if (_stub == null)
            _stub = (KAoSDirectory.Guard) Loopback.export(this);
        return _stub;
    }

    public synchronized void unexport() {
        Loopback.unexport(this);
        _stub = null;
    }
}

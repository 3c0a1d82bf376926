/* Stand-in for the agent policy framework (not available): a client of the directory service in
 * another process. Its observers get the directory's notifications, and those of the extension
 * components it registers them with on an agent's guard. */
package kaos.kpat.tunnel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import kaos.core.csi.observe.KAoSObserver;
import kaos.core.csi.observe.ObserverRelay;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSDirectory;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.util.Loopback;

public class TunnelClient {
    private KAoSDirectory _directory;
    private final List<ObserverRelay> _observers = new ArrayList<ObserverRelay>();

    /** @param url rmi://<host>:<port>/<name> of the directory service */
    public void connectToDS(String url) throws Exception {
        _directory = (KAoSDirectory) Loopback.lookup(url);
    }

    /** @param updateTypes update type -> condition */
    public void registerObserver(Hashtable updateTypes, KAoSObserver observer) throws Exception {
        ObserverRelay relay = new ObserverRelay(observer);
        Loopback.export(relay);
        _observers.add(relay);
        for (Object type : updateTypes.keySet())
            _directory.registerObserver((String) type, updateTypes.get(type), relay);
    }

    /** Registers this client's observers with the component on the guard. */
    public void registerKAoSExtensionComponentObserver(String managerType, String serviceURL, Hashtable updateTypes,
            KAoSEntityDescription guard) throws Exception {
        for (ObserverRelay relay : _observers)
            for (Object type : updateTypes.keySet())
                _directory.registerKAoSExtensionComponentObserver(managerType, serviceURL, (String) type,
                        updateTypes.get(type), guard.getEntityNameAsString(), relay);
    }

    public Object invokeKAoSExtensionComponentMethod(String managerType, String serviceURL, String method, Vector args,
            String guardId) throws Exception {
        return _directory.invokeKAoSExtensionComponentMethod(managerType, serviceURL, method, args, guardId);
    }

    public KAoSAgentDescription getAgentDescriptionForAgentID(String agentId) throws Exception {
        return _directory.getAgentDescriptionForAgentID(agentId);
    }

    public Vector getPoliciesForEntity(String entityName) throws Exception {
        return _directory.getPoliciesForEntity(entityName);
    }

    public List getGuardDescriptionsForEntity(String entityName) throws Exception {
        return _directory.getGuardDescriptionsForEntity(entityName);
    }
}

/* Stand-in for the agent policy framework (not available): the directory service, a loopback
 * server. It keeps domains, agents and their guards, tells observers of registrations, answers each
 * entity's policies, and relays calls and observers to the extension components of an agent's guard.
 * Policy file: one policy a line; a line starting with # is a comment:
 *   <name> permit|forbid <actor or domain> <action class>
 *   <name> oblige <actor or domain> <action class> <obliged action class> <seconds>
 * Start: java -Dkaos.directory.url=rmi://localhost:<port>/<name> kaos.core.service.directory.KAoSDirectoryService [policy file] */
package kaos.core.service.directory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.agent.service.directory.AlreadyRegisteredException;

import kaos.core.csi.observe.KAoSObservableImpl;
import kaos.core.csi.observe.ObserverRelay;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Loopback;
import kaos.core.util.Msg;
import kaos.core.util.PolicyMsg;

public class KAoSDirectoryService implements KAoSDirectory {
    private static final String[] FIELDS = {"name", "kind", "subject", "action", "obliged", "seconds"};
    private final List<PolicyMsg> _policies = new Vector<PolicyMsg>();
    private final Set<String> _domains = new HashSet<String>();
    private final Map<String, KAoSAgentDescription> _agents = new LinkedHashMap<String, KAoSAgentDescription>();
    private final Map<String, Guard> _guards = new HashMap<String, Guard>();
    private final KAoSObservableImpl _observers = new KAoSObservableImpl(null, null, "KAoSDirectory");
    private final ExecutorService _notifications = Executors.newSingleThreadExecutor();

    public static void main(String[] args) throws IOException {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        start(url, args.length > 0 ? args[0] : null);
        System.out.println("Directory service at " + url);
    }

    public static KAoSDirectoryService start(String url, String policyFile) throws IOException {
        KAoSDirectoryService directory = new KAoSDirectoryService();
        if (policyFile != null)
            for (String line : Files.readAllLines(Paths.get(policyFile))) {
                String[] words = line.trim().split("\\s+");
                if (words.length < 4 || words[0].startsWith("#"))
                    continue;
                PolicyMsg policy = new PolicyMsg(new Msg());
                for (int i = 0; i < words.length && i < FIELDS.length; i++)
                    policy.put(FIELDS[i], words[i]);
                directory._policies.add(policy);
            }
        Loopback.bind(url, directory);
        return directory;
    }

    public synchronized void registerDomain(String domain) throws AlreadyRegisteredException {
        if (!_domains.add(domain))
            throw new AlreadyRegisteredException("Domain already registered: " + domain);
    }

    public void registerEntity(KAoSAgentDescription agent, Guard guard) throws AlreadyRegisteredException {
        String id = agent.getEntityNameAsString();
        synchronized (this) {
            if (_agents.containsKey(id))
                throw new AlreadyRegisteredException("Agent already registered: " + id);
            _agents.put(id, agent);
            for (Object guardId : agent.getGuardIDs())
                _guards.put((String) guardId, guard);
        }
        System.out.println("Registered " + agent);
        notify(KAoSConstants.REGISTRATION_UPDATE, agentList(), agent);
    }

    public void deregisterEntity(String agentId) {
        KAoSAgentDescription agent;
        synchronized (this) {
            agent = _agents.remove(agentId);
            if (agent == null)
                return;
            _guards.keySet().removeAll(agent.getGuardIDs());
        }
        System.out.println("Deregistered " + agentId);
        notify(KAoSConstants.DEREGISTRATION_UPDATE, new Hashtable(), agent);
    }

    public synchronized KAoSAgentDescription getAgentDescriptionForAgentID(String agentId) {
        return _agents.get(agentId);
    }

    public synchronized List getGuardDescriptionsForEntity(String entityName) {
        Vector guards = new Vector();
        KAoSAgentDescription agent = _agents.get(entityName);
        if (agent != null)
            for (Object guardId : agent.getGuardIDs())
                guards.add(new DefaultKAoSAgentDescription((String) guardId, new Vector()));
        return guards;
    }

    public synchronized Vector getPoliciesForEntity(String entityName) {
        KAoSAgentDescription agent = _agents.get(entityName);
        Vector policies = new Vector();
        for (PolicyMsg p : _policies)
            if (p.get("subject").equals(entityName) || agent != null && agent.getDomainNames().contains(p.get("subject")))
                policies.add(p);
        return policies;
    }

    public Object invokeKAoSExtensionComponentMethod(String managerType, String serviceURL, String method, Vector args,
            String guardId) throws Exception {
        return guard(guardId).invoke(managerType, serviceURL, method, args);
    }

    /** An observer of registrations whose condition holds AGENT_LIST also gets the agents registered so far. */
    public void registerObserver(String updateType, Object updateCondition, Observer observer) {
        ObserverRelay relay = new ObserverRelay(observer);
        _observers.registerObserver(updateType, updateCondition, relay);
        if (KAoSConstants.REGISTRATION_UPDATE.equals(updateType) && updateCondition instanceof Map
                && ((Map) updateCondition).containsKey(KAoSConstants.AGENT_LIST)) {
            Vector agents;
            synchronized (this) {
                agents = new Vector(_agents.values());
            }
            if (!agents.isEmpty())
                _notifications.execute(() -> {
                    try {
                        relay.update("KAoSDirectory", updateType, updateCondition, agents);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        }
    }

    public void registerKAoSExtensionComponentObserver(String managerType, String serviceURL, String updateType,
            Object updateCondition, String guardId, Observer observer) throws RemoteException {
        guard(guardId).registerObserver(managerType, serviceURL, updateType, updateCondition, observer);
    }

    private synchronized Guard guard(String guardId) throws RemoteException {
        Guard guard = _guards.get(guardId);
        if (guard == null)
            throw new RemoteException("No guard " + guardId);
        return guard;
    }

    private static Hashtable agentList() {
        Hashtable condition = new Hashtable();
        condition.put(KAoSConstants.AGENT_LIST, KAoSConstants.AGENT_LIST);
        return condition;
    }

    private void notify(String updateType, Object condition, Object update) {
        _notifications.execute(() -> _observers.notify(updateType, condition, update));
    }
}

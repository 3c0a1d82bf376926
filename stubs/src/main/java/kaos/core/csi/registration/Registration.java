/* Stand-in for the agent policy framework (not available): registers the agent's domains and the
 * agent with its guard at the directory service. */
package kaos.core.csi.registration;

import java.util.Vector;

import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;

import kaos.core.csi.CSIFactory;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.policy.guard.GuardInstantiationException;
import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSGuard;

public class Registration {
    private final AgentConfiguration _config;

    public Registration(AgentConfiguration config) {
        _config = config;
    }

    public AgentConfiguration getAgentConfiguration() {
        return _config;
    }

    public void registerDomain(String domain) throws DirectoryFailure, AlreadyRegisteredException {
        try {
            CSIFactory.getDirectory().registerDomain(domain);
        } catch (AlreadyRegisteredException e) {
            throw e;
        } catch (Exception e) {
            throw new DirectoryFailure(e.toString());
        }
    }

    public KAoSAgentDescription createKAoSAgentDescription(String agentId, String agentName, Vector domains,
            String transport, Object unused) {
        return new DefaultKAoSAgentDescription(agentId, domains);
    }

    /** Registers the agent with this process's guard, which the directory then relays to. */
    public void registerEntity(KAoSAgentDescription agent, boolean withGuard, boolean unused)
            throws DirectoryFailure, AlreadyRegisteredException, GuardInstantiationException {
        KAoSGuard guard = GuardRetriever.getGuard();
        if (guard == null)
            throw new GuardInstantiationException("No agent configuration for a guard");
        if (!agent.getGuardIDs().contains(guard.getId()))
            agent.getGuardIDs().add(guard.getId());
        try {
            CSIFactory.getDirectory().registerEntity(agent, guard.export());
        } catch (AlreadyRegisteredException e) {
            throw e;
        } catch (Exception e) {
            throw new DirectoryFailure(e.toString());
        }
    }

    public void deregisterEntity(KAoSAgentDescription agent) throws Exception {
        CSIFactory.getDirectory().deregisterEntity(agent.getEntityNameAsString());
        GuardRetriever.getGuard().unexport();
    }
}

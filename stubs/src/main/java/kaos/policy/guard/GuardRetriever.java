/* Stand-in for the agent policy framework (not available): finds this agent's guard. */
package kaos.policy.guard;

import javax.agent.service.ServiceProperties;

import kaos.core.service.boot.SystemBooter;

public class GuardRetriever {
    private static KAoSGuard _guard;

    /** The guard of this process's agent, made from its boot file on first use; null without one. */
    public static synchronized KAoSGuard getGuard() {
        if (_guard == null) {
            ServiceProperties config = SystemBooter.getAgentConfigProps();
            try {
                if (config != null)
                    _guard = new KAoSGuard(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _guard;
    }
}

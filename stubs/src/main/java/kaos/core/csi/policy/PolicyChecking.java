/* Stand-in for the agent policy framework (not available): checks an action against the actor's
 * policies held by the directory service; a negative authorization ("forbid") of the action's class
 * denies it. */
package kaos.core.csi.policy;

import javax.agent.service.ServiceFailure;

import kaos.core.csi.ActionInstanceDescription;
import kaos.core.csi.CSIFactory;
import kaos.core.util.Msg;

public class PolicyChecking {
    /** Returns when permitted; throws KAoSSecurityException when denied. */
    public void checkPermission(ActionInstanceDescription action, Object unused) throws ServiceFailure {
        java.util.List policies;
        try {
            policies = CSIFactory.getDirectory().getPoliciesForEntity(action.getActor());
        } catch (Exception e) {
            throw new ServiceFailure("Directory service unreachable: " + e);
        }
        for (Object o : policies) {
            Msg policy = (Msg) o;
            if ("forbid".equals(policy.get("kind")) && action.getActionClass().equals(policy.get("action")))
                throw new KAoSSecurityException("Policy " + policy.get("name") + " forbids " + action);
        }
    }
}

/* Stand-in for the agent policy framework (not available): the obligations an agent has not met in time. */
package kaos.core.csi.policy;

import java.util.List;

public class ObligationViolationException extends Exception {
    private final List _violated;

    public ObligationViolationException(List violated) {
        super("Obligations violated: " + violated);
        _violated = violated;
    }

    public List getViolatedObligations() { return _violated; }
}

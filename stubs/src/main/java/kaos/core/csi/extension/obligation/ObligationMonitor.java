/* Stand-in for the agent policy framework (not available): the guard's obligation monitor. Told of
 * each action, it discharges the actor's obligations to do that action, and starts the deadlines of
 * the obligations ("oblige" policies) that action triggers; a deadline that runs out is notified as
 * "ObligationViolation", condition {AGENT_NAME: actor}, payload an ObligationViolationException. */
package kaos.core.csi.extension.obligation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kaos.core.csi.ActionInstanceDescription;
import kaos.core.csi.CSIFactory;
import kaos.core.csi.observe.KAoSObservable;
import kaos.core.csi.observe.KAoSObservableImpl;
import kaos.core.csi.observe.KAoSObserver;
import kaos.core.csi.policy.ObligationViolationException;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Msg;

public class ObligationMonitor implements KAoSObservable {
    public static final String OBLIGATION_VIOLATION = "ObligationViolation";
    private final KAoSObservableImpl _observers = new KAoSObservableImpl(null, null, "ObligationMonitor");
    /** Each pending obligation: {actor, obliged action class, policy}. */
    private final List<Object[]> _pending = new ArrayList<Object[]>();
    private final Timer _timer = new Timer("ObligationMonitor", true);

    public void obligationFulfilled(Object unused, ActionInstanceDescription action) {
        String actor = action.getActor(), done = action.getActionClass();
        synchronized (_pending) {
            _pending.removeIf(p -> p[0].equals(actor) && p[1].equals(done));
        }
        List policies;
        try {
            policies = CSIFactory.getDirectory().getPoliciesForEntity(actor);
        } catch (Exception e) {
            System.out.println("No obligations known: " + e);
            return;
        }
        for (Object o : policies) {
            Msg policy = (Msg) o;
            if ("oblige".equals(policy.get("kind")) && done.equals(policy.get("action"))) {
                Object[] pending = {actor, policy.get("obliged"), policy};
                synchronized (_pending) {
                    _pending.add(pending);
                }
                _timer.schedule(new TimerTask() {
                    public void run() { expire(pending); }
                }, 1000L * Integer.parseInt(policy.get("seconds")));
            }
        }
    }

    private void expire(Object[] pending) {
        synchronized (_pending) {
            if (!_pending.remove(pending))
                return;
        }
        Msg policy = (Msg) pending[2];
        Hashtable condition = new Hashtable();
        condition.put(KAoSConstants.AGENT_NAME, pending[0]);
        notify(OBLIGATION_VIOLATION, condition, new ObligationViolationException(Collections.singletonList(policy.get("name")
                + ": " + policy.get("obliged") + " within " + policy.get("seconds") + " s after " + policy.get("action"))));
    }

    public void registerObserver(String updateType, Object updateCondition, KAoSObserver observer) {
        _observers.registerObserver(updateType, updateCondition, observer);
    }

    public void deregisterObserver(String updateType, Object updateCondition, KAoSObserver observer) {
        _observers.deregisterObserver(updateType, updateCondition, observer);
    }

    public void notify(String updateType, Object updateCondition, Object update) {
        _observers.notify(updateType, updateCondition, update);
    }
}

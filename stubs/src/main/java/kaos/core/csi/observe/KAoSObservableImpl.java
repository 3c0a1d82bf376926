/* Stand-in for the agent policy framework (not available): keeps observers per update type and condition
 * and calls each matching one. An observer matches when its update type is the notified one and its
 * condition is null or its entries all appear in the notified condition. */
package kaos.core.csi.observe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.agent.service.transport.MessageTransportService;

public class KAoSObservableImpl implements KAoSObservable {
    private final String _observableId;
    private final List<Object[]> _observers = new ArrayList<Object[]>();

    public KAoSObservableImpl(MessageTransportService mts, Object localLocator, String observableId) {
        _observableId = observableId;
    }

    public synchronized void registerObserver(String updateType, Object updateCondition, KAoSObserver observer) {
        _observers.add(new Object[] {updateType, updateCondition, observer});
    }

    public synchronized void deregisterObserver(String updateType, Object updateCondition, KAoSObserver observer) {
        _observers.removeIf(o -> o[0].equals(updateType) && o[2] == observer);
    }

    public void notify(String updateType, Object updateCondition, Object update) {
        List<Object[]> matching = new ArrayList<Object[]>();
        synchronized (this) {
            for (Object[] o : _observers)
                if (o[0].equals(updateType) && matches(o[1], updateCondition))
                    matching.add(o);
        }
        for (Object[] o : matching) {
            try {
                ((KAoSObserver) o[2]).update(_observableId, updateType, updateCondition, update);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean matches(Object registered, Object notified) {
        if (registered == null || registered.equals(notified))
            return true;
        if (!(registered instanceof Map) || !(notified instanceof Map))
            return false;
        return ((Map) notified).entrySet().containsAll(((Map) registered).entrySet());
    }
}

/* Stand-in for the agent policy framework (not available): hands notifications on across processes.
 * Exported, it is the remote observer of a local KAoSObserver; around a remote observer, it is a
 * local KAoSObserver. */
package kaos.core.csi.observe;

import kaos.core.service.directory.KAoSDirectory;
import kaos.core.util.UniqueIdentifier;

public class ObserverRelay implements KAoSObserver, KAoSDirectory.Observer {
    private final Object _target;
    private final String _id = UniqueIdentifier.GenerateUID();

    /** @param target a KAoSObserver or a KAoSDirectory.Observer */
    public ObserverRelay(Object target) {
        _target = target;
    }

    public void update(String observableID, String updateType, Object updateCondition, Object update)
            throws NotificationException {
        try {
            if (_target instanceof KAoSObserver)
                ((KAoSObserver) _target).update(observableID, updateType, updateCondition, update);
            else
                ((KAoSDirectory.Observer) _target).update(observableID, updateType, updateCondition, update);
        } catch (NotificationException e) {
            throw e;
        } catch (Exception e) {
            throw new NotificationException("Notification not delivered: " + e);
        }
    }

    public String getID() { return _id; }
}

/* Stand-in for the agent policy framework (not available): receiver of notifications. */
package kaos.core.csi.observe;

public interface KAoSObserver {
    void update(String observableID, String updateType, Object updateCondition, Object update)
            throws NotificationException;

    String getID();
}

/* Stand-in for the agent policy framework (not available): something observers register with. */
package kaos.core.csi.observe;

public interface KAoSObservable {
    void registerObserver(String updateType, Object updateCondition, KAoSObserver observer);

    void deregisterObserver(String updateType, Object updateCondition, KAoSObserver observer);

    void notify(String updateType, Object updateCondition, Object update);
}

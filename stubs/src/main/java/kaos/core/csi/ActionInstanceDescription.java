/* Stand-in for the agent policy framework (not available): one action an actor attempts or does. */
package kaos.core.csi;

public interface ActionInstanceDescription {
    /** Adds a property of the action, such as the entity it accesses. */
    void addProperty(OntPropertyDescription property);

    String getActionClass();

    String getActor();
}

/* Stand-in for the agent policy framework (not available): URIs of the action ontology. */
package kaos.ontology.vocabulary;

public class ActionConcepts {
    public static final String NS = "http://ontology.example/kaos/Action.owl#";

    /** The property naming the entity an action touches. */
    public static String accessedEntity() { return NS + "accessedEntity"; }
}

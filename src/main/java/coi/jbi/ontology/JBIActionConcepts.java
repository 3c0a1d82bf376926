package coi.jbi.ontology;

/**
 * URIs of the action classes of the information bus, the actions policies are checked for.
 */
public class JBIActionConcepts {

	public static final String NAMESPACE = "http://ontology.example/JBIAction.owl#";

	public static final String Connect = NAMESPACE + "Connect";
	public static final String CreatePublisherSequence = NAMESPACE + "CreatePublisherSequence";
	public static final String CreateSubscriberSequence = NAMESPACE + "CreateSubscriberSequence";
	public static final String CreateQuerySequence = NAMESPACE + "CreateQuerySequence";

	/**
	 * Unlike the constants above, these are methods, so each call builds a new string from
	 * NAMESPACE.
	 */
	public static String Publish() {
		return NAMESPACE + "Publish";
	}

	public static String Query() {
		return NAMESPACE + "Query";
	}

	public static String DeliverInfoObject() {
		return NAMESPACE + "DeliverInfoObject";
	}
}

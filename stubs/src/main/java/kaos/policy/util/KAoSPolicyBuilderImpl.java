/* Stand-in for the agent policy framework (not available): builds the ontology of a policy: an
 * individual of PositiveAuthorizationPolicy, NegativeAuthorizationPolicy or ObligationPolicy with
 * its subject, the action class it controls, and for an obligation the obliged action and deadline. */
package kaos.policy.util;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import kaos.core.util.PolicyMsg;
import kaos.policy.information.OntologyPolicyContainer;

public class KAoSPolicyBuilderImpl {
    public static final String NS = "http://ontology.example/kaos/Policy.owl#";
    private final PolicyMsg _policy;

    public KAoSPolicyBuilderImpl(PolicyMsg policy) {
        _policy = policy;
    }

    public OntologyPolicyContainer getPolicy() {
        OntModel m = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
        m.setNsPrefix("policy", NS);
        String kind = _policy.get("kind");
        Individual p = m.createIndividual(NS + _policy.getName(), m.createClass(NS + ("permit".equals(kind)
                ? "PositiveAuthorizationPolicy" : "forbid".equals(kind) ? "NegativeAuthorizationPolicy" : "ObligationPolicy")));
        p.addProperty(m.createObjectProperty(NS + "hasSubject"), m.createResource(_policy.get("subject")));
        p.addProperty(m.createObjectProperty(NS + "controls"), m.createResource(_policy.get("action")));
        if ("oblige".equals(kind)) {
            p.addProperty(m.createObjectProperty(NS + "obliges"), m.createResource(_policy.get("obliged")));
            p.addProperty(m.createDatatypeProperty(NS + "hasDeadlineSeconds"), _policy.get("seconds"));
        }
        return new OntologyPolicyContainer(m);
    }
}

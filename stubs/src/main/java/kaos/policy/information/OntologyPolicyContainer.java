/* Stand-in for the agent policy framework (not available): a policy as an ontology model, written
 * in the format currentFormat names. */
package kaos.policy.information;

import java.io.StringWriter;

import com.hp.hpl.jena.rdf.model.Model;

public class OntologyPolicyContainer {
    public static String currentFormat = "RDF/XML";
    private final Model _model;

    public OntologyPolicyContainer(Model model) {
        _model = model;
    }

    public String toString() {
        StringWriter out = new StringWriter();
        _model.write(out, currentFormat);
        return out.toString();
    }
}

/* Stand-in for the agent policy framework (not available): serialises ontology models. */
package kaos.ontology.util;

import java.io.StringWriter;

import com.hp.hpl.jena.ontology.OntModel;

public class OntModelUtils {
    /** The model as RDF/XML. */
    public static String deconstructOntModel(OntModel model) {
        StringWriter out = new StringWriter();
        model.write(out, "RDF/XML");
        return out.toString();
    }
}

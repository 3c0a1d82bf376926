/*
 * Stand-in for the OWL reasoner API of org.mindswap.pellet.jena, which no registry serves in any
 * version: hands on to com.hp.hpl.jena's own OWL rule reasoner.
 */
package org.mindswap.pellet.jena;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

public class OWLReasoner {
    private OntModel _model;

    /** Reasons over a model (with what it imports). */
    public void load(Model model) {
        _model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF, model);
    }

    /** The model with what the reasoner infers. */
    public OntModel getModel() {
        return _model;
    }

    /** Works out the class hierarchy and the types of the individuals. */
    public void classify() {
        _model.prepare();
    }
}

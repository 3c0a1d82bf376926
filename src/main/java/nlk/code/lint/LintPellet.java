package nlk.code.lint;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.util.HashSet;
import java.util.Set;

import org.mindswap.pellet.jena.OWLReasoner;

/**
 * A reasoner ("lint") model over the ontologies of a semantic space: the class hierarchy, the types of
 * individuals and the domains of properties as the reasoner infers them.
 */
public class LintPellet {
    private final OWLReasoner _reasoner = new OWLReasoner();

    public LintPellet(Model ontologies) {
        _reasoner.load(ontologies);
    }

    public OntModel getPelletModel() {
        return _reasoner.getModel();
    }

    public void classifyModel() {
        _reasoner.classify();
    }

    /** The properties whose domain, as reasoned, is the class. */
    public Set getProperties(String classURI) {
        Set properties = new HashSet();
        OntModel model = getPelletModel();
        // getResource yields a resource even for an unknown URI, so an unknown class gives an
        // empty set rather than null.
        StmtIterator it = model.listStatements(null, RDFS.domain, model.getResource(classURI));
        while (it.hasNext())
            properties.add(it.nextStatement().getSubject().as(Property.class));
        return properties;
    }
}

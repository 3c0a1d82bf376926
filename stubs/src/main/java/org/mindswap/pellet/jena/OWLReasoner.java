/*
 * Stand-in for the OWL reasoner API of org.mindswap.pellet.jena, which no registry serves in any
 * version: hands on to com.hp.hpl.jena's own OWL rule reasoner.
 */
package org.mindswap.pellet.jena;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;
import com.hp.hpl.jena.vocabulary.XSD;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.mindswap.pellet.KnowledgeBase;

public class OWLReasoner {
    private OntModel _model;
    private Model _loaded;
    private final KnowledgeBase _kb = new KnowledgeBase(this);

    /** Reasons over a model (with what it imports). */
    public void load(Model model) {
        _loaded = model;
        // Jena's OWL rule reasoner is incomplete for OWL DL, so this stub can infer fewer types
        // and subclasses than Pellet's complete tableau reasoning.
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

    /** The knowledge base of the loaded model (there even when loading failed). */
    public KnowledgeBase getKB() {
        return _kb;
    }

    /** The named classes outside the RDF, RDFS, OWL and XML Schema vocabularies, asserted or inferred. */
    public Set getClasses() {
        Set classes = new HashSet();
        for (Iterator i = _model.listClasses(); i.hasNext(); ) {
            OntClass c = (OntClass) i.next();
            if (c.isURIResource() && !isVocabulary(c))
                classes.add(c);
        }
        return classes;
    }

    /** The individuals of a class, asserted or inferred, as resources of the loaded model. */
    public Set getInstances(Resource cls) {
        Set instances = new HashSet();
        for (Iterator i = _model.listSubjectsWithProperty(RDF.type, cls); i.hasNext(); ) {
            Resource r = (Resource) i.next();
            if (isIndividual(r))
                instances.add(r.inModel(_loaded));
        }
        return instances;
    }

    /** A resource stated to be of a named type outside those vocabularies. */
    private boolean isIndividual(Resource r) {
        for (Iterator i = _loaded.listObjectsOfProperty(r, RDF.type); i.hasNext(); ) {
            RDFNode t = (RDFNode) i.next();
            if (t.isURIResource() && !isVocabulary((Resource) t))
                return true;
        }
        return false;
    }

    private static boolean isVocabulary(Resource r) {
        String ns = r.getNameSpace();
        return ns.equals(RDF.getURI()) || ns.equals(RDFS.getURI()) || ns.equals(OWL.getURI()) || ns.equals(XSD.getURI());
    }
}

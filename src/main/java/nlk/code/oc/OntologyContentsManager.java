package nlk.code.oc;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.util.iterator.Filter;

import java.util.Collection;
import java.util.Iterator;

import nlk.code.lint.LintPellet;

/**
 * The ontologies selected for a map, read with com.hp.hpl.jena, and a LintPellet over them. Serves
 * their classes, individuals and properties to the OntologyContents views it makes.
 */
public class OntologyContentsManager {
    /** The URLs of the selected ontologies. */
    Collection _currentlySelectedOntURLs;
    /**
     * Every listing below reads from this object's Pellet model, not from the raw merged model
     * built in the constructor.
     */
    private final LintPellet _lintPellet;

    /**
     * Reads each ontology, from its alternative URL where the document manager's policy gives one; one
     * that cannot be read is reported and left out.
     */
    public OntologyContentsManager(Collection ontURLs) {
        // Kept exactly as given, including URLs whose ontology could not be read.
        _currentlySelectedOntURLs = ontURLs;
        // One in-memory OWL model receives every ontology, so they are merged before the
        // LintPellet is built over them.
        OntModel ontologies = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
        for (Iterator i = ontURLs.iterator(); i.hasNext();) {
            String url = (String) i.next();
            try {
                // The original URL is the base, so relative references resolve as if the document
                // came from it, even when it is read from a mapped location.
                ontologies.read(ontologies.getDocumentManager().doAltURLMapping(url), url, null);
            } catch (Exception x) {
                // A failing ontology is skipped rather than aborting, so the manager is always
                // built, possibly over an empty model.
                System.err.println("Ontology " + url + " not read: " + x);
            }
        }
        _lintPellet = new LintPellet(ontologies);
    }

    public LintPellet getLintPellet() {
        return _lintPellet;
    }

    /** A tree view of the contents; type "flat", "hierarchy" or "classprop". */
    public OntologyContents getOntologyContents(String qn, String type) {
        // A new view on each call; nothing is cached here.
        return new JTreeOntologyContents(qn, type, this);
    }

    public ExtendedIterator getAllClasses() {
        return own(model().listNamedClasses());
    }

    public ExtendedIterator getAllInstances() {
        return own(model().listIndividuals());
    }

    public ExtendedIterator getDatatypeProperties() {
        return own(model().listDatatypeProperties());
    }

    public ExtendedIterator getObjectProperties() {
        return own(model().listObjectProperties());
    }

    private OntModel model() {
        return _lintPellet.getPelletModel();
    }

    /** Keeps the named resources of the ontologies, leaving out the OWL, RDF and XML Schema vocabularies. */
    public static ExtendedIterator own(ExtendedIterator resources) {
        return resources.filterKeep(new Filter() {
            public boolean accept(Object o) {
                // Blank nodes are tested first, since getURI gives null for them and startsWith
                // would fail.
                return ((Resource) o).isURIResource() && !((Resource) o).getURI().startsWith("http://www.w3.org/");
            }
        });
    }
}

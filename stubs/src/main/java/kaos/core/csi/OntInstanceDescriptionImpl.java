/* Stand-in for the agent policy framework (not available): an ontology individual backed by a
 * com.hp.hpl.jena model; its properties and the individuals they name are read from and written to
 * that model. */
package kaos.core.csi;

import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;

public class OntInstanceDescriptionImpl implements OntInstanceDescription {
    private final OntModel _model;
    private final Resource _individual;

    /** Reads RDF/XML; the individual is the typed resource that no statement refers to. */
    public OntInstanceDescriptionImpl(String rdfXml) throws URISyntaxException {
        _model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
        Resource root = null;
        try {
            _model.read(new StringReader(rdfXml), "");
            for (ResIterator it = _model.listSubjectsWithProperty(RDF.type); it.hasNext() && root == null;) {
                Resource r = it.nextResource();
                if (!_model.listStatements(null, null, r).hasNext())
                    root = r;
            }
        } catch (RuntimeException e) {
            throw new URISyntaxException(String.valueOf(rdfXml), "Unreadable individual: " + e);
        }
        if (root == null)
            throw new URISyntaxException(rdfXml, "No individual");
        _individual = root;
    }

    /** A new individual of the class. */
    public OntInstanceDescriptionImpl(String instanceURI, String classURI) {
        _model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
        _individual = _model.createResource(instanceURI, _model.createResource(classURI));
    }

    private OntInstanceDescriptionImpl(OntModel model, Resource individual) {
        _model = model;
        _individual = individual;
    }

    public String getName() {
        return _individual.getURI();
    }

    public Collection getTypes() {
        List types = new ArrayList();
        for (StmtIterator it = _individual.listProperties(RDF.type); it.hasNext();)
            types.add(it.nextStatement().getResource().getURI());
        return types;
    }

    public OntModel getInstanceOntModel() {
        return _model;
    }

    /** Writes the property's values: literals, or the individuals whose descriptions they carry. */
    public void addProperty(OntPropertyDescription property) {
        Property p = ResourceFactory.createProperty(((OntPropertyDescriptionImpl) property).getURI());
        for (Object value : property.getValues()) {
            OntInstanceDescriptionImpl d = (OntInstanceDescriptionImpl) property.getValueDescForValue((String) value);
            if (d == null) {
                _individual.addProperty(p, (String) value);
            } else {
                if (d._model != _model)
                    _model.add(d._model);
                _individual.addProperty(p, _model.getResource((String) value));
            }
        }
    }

    /** The property's values; null when the individual has none. */
    public OntPropertyDescription getProperty(String propertyURI) {
        StmtIterator it = _individual.listProperties(ResourceFactory.createProperty(propertyURI));
        if (!it.hasNext())
            return null;
        OntPropertyDescriptionImpl d = new OntPropertyDescriptionImpl(propertyURI);
        while (it.hasNext()) {
            RDFNode value = it.nextStatement().getObject();
            if (value.isLiteral())
                d.addValue(((Literal) value).getLexicalForm());
            else if (value.isURIResource())
                d.setValueDescForValue(((Resource) value).getURI(), new OntInstanceDescriptionImpl(_model, (Resource) value));
        }
        return d;
    }
}

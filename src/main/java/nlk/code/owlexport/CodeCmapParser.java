package nlk.code.owlexport;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.Connection;
import nlk.base.LinkingPhrase;
import nlk.base.Node;
import nlk.base.ResourceInfo;
import nlk.util.CMapComponent;
import nlk.util.FolderFetcher;

/**
 * Writes a concept map as OWL while it is constructed: concepts of node type Class, and those
 * linked by "are", become classes ("are" is the subclass link); "is a" gives an individual its
 * class; other linking phrases become properties, whose values are the concepts of node type
 * literal as text and other concepts as resources. A "prefix:name" label resolves through the
 * map's name space table, a bare label through its "" prefix; the model's prefixes are the map's,
 * a name space "#..." taken relative to the URL of the map's "owl" part.
 */
public class CodeCmapParser {
  private final Map _nameSpaces = new Hashtable();
  private final OntModel _model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);

  public CodeCmapParser(CMapComponent cmc, OutputStream out, String rdfSyntax, boolean b) {
    ConceptMap cmap = cmc.getGraphicalConceptMapRef().getConceptMapRef();
    ResourceInfo ri = cmap.getResourceInfoRef();
    // The "&partName=owl" suffix points the base at the owl part, so a name space "#" becomes this
    // URL followed by "#".
    String partURL = FolderFetcher.getURLToResource(ri.getCachedServerId(), ri.getResourceId()) + "&partName=owl";
    // A map with no name space table has no prefixes; every bare label then falls back to a "#"
    // name space in uri.
    Map nameSpaces = cmap.get("<namespace>") == null ? new Hashtable() : (Map) cmap.get("<namespace>");
    for (Object prefix : nameSpaces.keySet()) {
      String nameSpace = (String) nameSpaces.get(prefix);
      // Absolute name spaces are kept unchanged; only those starting with "#" get the part URL in
      // front.
      _nameSpaces.put(prefix, nameSpace.startsWith("#") ? partURL + nameSpace : nameSpace);
    }
    // Prefixes are set before any resource is created, so the written output can use them.
    _model.setNsPrefixes(_nameSpaces);
    // Classes come in a first pass, so a concept of node type Class exists even when no
    // proposition mentions it.
    for (Enumeration e = cmap.getConceptRefs(); e.hasMoreElements(); ) {
      Concept c = (Concept) e.nextElement();
      if (isType(c, "Class"))
        _model.createClass(uri(c.getLabel()));
    }
    for (Enumeration e = cmap.getLinkingPhraseRefs(); e.hasMoreElements(); ) {
      LinkingPhrase lp = (LinkingPhrase) e.nextElement();
      // Only the first line of the phrase counts, trimmed, so extra lines under it do not change
      // the property name.
      String phrase = lp.getLabel().split("\n")[0].trim();
      // Every incoming connection is paired with every outgoing one; a phrase with 2 sources and 3
      // targets gives 6 propositions.
      for (Object in : Collections.list(lp.getIncomingConnectionRefs()))
        for (Object to : Collections.list(lp.getOutgoingConnectionRefs()))
          addProposition(((Connection) in).getFirstNodeRef(), phrase, ((Connection) to).getSecondNodeRef());
    }
    _model.write(out, rdfSyntax);
  }

  private void addProposition(Node from, String phrase, Node to) {
    String subject = uri(from.getLabel());
    if (phrase.equals("are"))
      _model.createClass(subject).addSuperClass(_model.createClass(uri(to.getLabel())));
    else if (phrase.equals("is a"))
      _model.createIndividual(subject, _model.createClass(uri(to.getLabel())));
    else {
      // The subject is fetched without a type; only "are" and "is a" give a resource a type.
      Resource r = _model.getResource(subject);
      if (isType(to, "literal"))
        r.addProperty(_model.createDatatypeProperty(uri(phrase)), to.getLabel());
      else
        r.addProperty(_model.createObjectProperty(uri(phrase)), _model.getResource(uri(to.getLabel())));
    }
  }

  private static boolean isType(Node n, String type) {
    Object t = n.get("node_type");
    // node_type may hold a single type or a collection of them; either form matches.
    return t instanceof Collection ? ((Collection) t).contains(type) : type.equals(t);
  }

  private String uri(String label) {
    // Spaces become %20 so the label fits in a URI, e.g. "big dog" gives "big%20dog".
    label = label.trim().replace(" ", "%20");
    int colon = label.indexOf(':');
    String prefix = colon < 0 ? "" : label.substring(0, colon);
    if (colon >= 0 && _nameSpaces.get(prefix) == null)
      return label;
    String nameSpace = (String) _nameSpaces.get(prefix);
    // A bare label with no "" mapping gets just "#", e.g. "Dog" gives "#Dog"; "ex:Dog" with ex
    // mapped to name space N gives N followed by "Dog".
    return (nameSpace == null ? "#" : nameSpace) + label.substring(colon + 1);
  }
}

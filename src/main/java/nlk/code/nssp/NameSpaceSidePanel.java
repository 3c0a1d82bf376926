package nlk.code.nssp;

import com.hp.hpl.jena.ontology.OntClass;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import nlk.base.ConceptMap;
import nlk.code.oc.OntologyContentsManager;
import nlk.util.CMapComponent;

/**
 * The "This Semantic Space" panel of one map: what the ontologies of the map's name spaces hold
 * (a tree of their classes, individuals and properties) above the name spaces themselves (the map's
 * "<namespace>" table: prefix and name space). The ontology of a name space is read from the name
 * space without its trailing '#'; answers superclass and instance queries by reasoning.
 */
public class NameSpaceSidePanel {
    private final CMapComponent _cmc;
    private OntologyContentsManager _ocm;
    private JSplitPane _splitPane;
    private JPanel _mainPanel;

    public NameSpaceSidePanel(CMapComponent cmc) {
        _cmc = cmc;
    }

    /** Reads the ontologies (the W3C vocabularies aside) and builds the panel. */
    public void init() {
        ConceptMap cm = _cmc.getGraphicalConceptMapRef().getConceptMapRef();
        Map table = (Map) cm.get("<namespace>");
        Vector rows = new Vector(), urls = new Vector();
        // A map without a "<namespace>" table gets an empty table and no ontologies.
        if (table != null)
            for (Iterator i = new TreeMap(table).entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                // Values must be Strings. Dropping one trailing '#' maps "x#" and "x" to the same
                // URL, so the contains check reads that ontology once.
                String ns = (String) e.getValue(), url = ns.replaceAll("#$", "");
                rows.add(new Vector(Arrays.asList(e.getKey(), ns)));
                if (!url.startsWith("http://www.w3.org/") && !urls.contains(url))
                    urls.add(url);
            }
        _ocm = new OntologyContentsManager(urls);
        JTable names = new JTable(rows, new Vector(Arrays.asList("Prefix", "Name space")));
        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(_ocm.getOntologyContents(_cmc.getName(), "flat").getOntologyContents()), new JScrollPane(names));
        _mainPanel = new JPanel(new BorderLayout());
        _mainPanel.add(_splitPane);
    }

    public JPanel getMainPanel() {
        return _mainPanel;
    }

    /** The share of the panel's height that the ontology contents take. */
    public void setSplitPane(double proportion) {
        // Valid only after init has built the split pane; a weight of 0.9 gives the contents 90%
        // of any extra height.
        _splitPane.setResizeWeight(proportion);
    }

    public OntologyContentsManager getOntologyContentsManager() {
        return _ocm;
    }

    /** The direct named superclasses of a class, or null for an unknown class. */
    public Set getSuperClasses(String classURI) {
        OntClass c = _ocm.getLintPellet().getPelletModel().getOntClass(classURI);
        // Passing true limits the list to direct superclasses.
        return c == null ? null : OntologyContentsManager.own(c.listSuperClasses(true)).toSet();
    }

    /** The individuals of a class, inferred ones included, or null for an unknown class. */
    public Set getInstances(String classURI) {
        OntClass c = _ocm.getLintPellet().getPelletModel().getOntClass(classURI);
        // Unlike getSuperClasses, this list is not limited to direct members.
        return c == null ? null : OntologyContentsManager.own(c.listInstances()).toSet();
    }
}

/*
 * Writes a small OWL ontology and a concept map bound to its namespace into a temporary folder,
 * opens the map in a host, and checks the namespace side panel, property reasoning, the Show
 * Parents and Show Instances popup items, and the opening of a term's defining map. The ontology
 * file's URI plus "#" is the namespace that ties these together: the map's namespace tables, each
 * concept's COMMENT_DISPLAY value and every expected row and URI are built from it. Popup and
 * click steps run on the event thread through edt, and later assertions read what those steps left
 * in the SuggestionBox and the open windows.
 */
package nlk.code;

import static core.base.HostFixture.edt;
import static core.base.HostFixture.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import core.base.Core;
import core.base.CorePopup;
import core.base.HostFixture;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JTree;

import nlk.base.ConceptMap;
import nlk.base.GraphicalNode;
import nlk.cmap.CMapWnd;
import nlk.code.nssp.NameSpaceSidePanel;
import nlk.event.cmapSidePanel.CMapSidePanelCreatedEvt;
import nlk.util.CMapComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The "This Semantic Space" side panel and Show Parents / Show Instances, with the modules loaded by the host from its list. */
public class NameSpaceSidePanelModTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sidePanelShowsTheSpaceAndConceptsListTheirParentsAndInstances() throws Exception {
        File root = tmp.newFolder("root"), owl = tmp.newFile("animals.owl");
        // The namespace comes from the file's own URI, so the term URIs resolve to the file
        // written just below.
        String ns = owl.toURI() + "#";
        // Animal, Dog and Puppy form a subclass chain. Rex is typed as Dog and Bit as Puppy, so
        // Bit is a Dog only by inference. breeder has no domain of its own, only through its
        // superproperty owner.
        Files.writeString(owl.toPath(), "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                + " xmlns:rdfs='http://www.w3.org/2000/01/rdf-schema#' xmlns:owl='http://www.w3.org/2002/07/owl#'>"
                + "<owl:Class rdf:about='#Animal'/><owl:Class rdf:about='#Dog'><rdfs:subClassOf rdf:resource='#Animal'/></owl:Class>"
                + "<owl:Class rdf:about='#Puppy'><rdfs:subClassOf rdf:resource='#Dog'/></owl:Class>"
                + "<rdf:Description rdf:about='#Rex'><rdf:type rdf:resource='#Dog'/></rdf:Description>"
                + "<rdf:Description rdf:about='#Bit'><rdf:type rdf:resource='#Puppy'/></rdf:Description>"
                + "<owl:ObjectProperty rdf:about='#owner'><rdfs:domain rdf:resource='#Dog'/></owl:ObjectProperty>"
                + "<owl:ObjectProperty rdf:about='#breeder'><rdfs:subPropertyOf rdf:resource='#owner'/></owl:ObjectProperty></rdf:RDF>");
        // The map holds a namespace table, a reverse table keyed by the namespace, and three
        // concepts at x 40, 200 and 360 on the same row so each is hit separately; the angle
        // brackets in the table keys are escaped as XML entities.
        Files.writeString(new File(root, "Animals.cmap").toPath(), "<cmap>"
                + "<v k='&lt;namespace&gt;' t='tab'><v k='' t='s'>" + ns + "</v></v>"
                + "<v k='&lt;reversenamespace&gt;' t='tab'><v k='" + ns + "' t='s'></v></v>"
                + concept("Animal", ns, 40) + concept("Puppy", ns, 200) + concept("Dog", ns, 360) + "</cmap>");
        Core core = HostFixture.start(root);
        CMapWnd w = HostFixture.open("Animals");
        CMapComponent c = w.getCMapComponentInFocus();
        ConceptMap cm = c.getGraphicalConceptMapRef().getConceptMapRef();

        // the panel, once per window, is the map's "nssp" and lists the space's classes and individuals
        NameSpaceSidePanel nssp = (NameSpaceSidePanel) cm.getTrans("nssp");
        assertNotNull(w.getSidePanel().getSidePanelButton("NameSpaceSidePanel"));
        edt(() -> {
            core.send(new CMapSidePanelCreatedEvt(w), null);
            return null;
        });
        assertSame(nssp, cm.getTrans("nssp"));
        // The contents are asked for under the name "x" in the "flat" form, and that name becomes
        // the root row.
        JTree tree = (JTree) nssp.getOntologyContentsManager().getOntologyContents("x", "flat").getOntologyContents();
        // After every row is expanded, each category heading is followed by its full URIs, here in
        // alphabetical order; Datatype Properties has no children.
        assertEquals("[x, Classes, " + ns + "Animal, " + ns + "Dog, " + ns + "Puppy, Individuals, " + ns + "Bit, " + ns + "Rex, "
                + "Datatype Properties, Object Properties, " + ns + "breeder, " + ns + "owner]", rows(tree));
        // the properties of a class, by reasoning: a subproperty's domain is its superproperty's
        assertEquals(new HashSet<>(Arrays.asList(ns + "owner", ns + "breeder")), uris(nssp.getOntologyContentsManager().getLintPellet().getProperties(ns + "Dog")));

        // direct parents only; instances include inferred ones; choosing one sets the concept's text
        assertEquals(Arrays.asList("Dog"), show(c, "Puppy", "Show Parents"));
        assertEquals(Arrays.asList("No parents defined"), show(c, "Animal", "Show Parents"));
        // Compared as sets; Bit is included only by way of its Puppy type.
        assertEquals(new HashSet<>(Arrays.asList("Bit", "Rex")), new HashSet<>(show(c, "Dog", "Show Instances")));
        // The suggestion box opened by Show Instances is the one clicked next.
        SuggestionBox box = HostFixture.window(SuggestionBox.class);
        edt(() -> {
            int i = box._shown.indexOf("Rex");
            Rectangle r = box._list.getCellBounds(i, i);
            box._list.dispatchEvent(new MouseEvent(box._list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // Choosing Rex while the box serves the Dog concept sets that concept's text, so the node
        // is now found by "Rex".
        assertEquals("Rex", node(c, "Rex").getNodeLabel());

        // showing a term opens the map that defines it, at the term
        edt(() -> {
            // showURI is given the full URI of Dog and must open a second map window with that
            // concept selected.
            new ShowOntologyTerm(core, core.getModule("nlk.code.CodeMod")).showURI(ns + "Dog");
            return null;
        });
        CMapComponent shown = HostFixture.window(CMapWnd.class).getCMapComponentInFocus();
        // Requires a component other than c and a selection made of exactly the Dog node found in
        // it.
        assertTrue(shown != c && Collections.list(shown.getSelectedGraphicalEntitys()).equals(Arrays.asList(node(shown, "Dog"))));
    }

    /**
     * Turns the reasoner's raw set into strings with toString, so it compares with plain URI
     * strings.
     */
    private static HashSet<String> uris(java.util.Set resources) {
        HashSet<String> s = new HashSet<>();
        for (Object r : resources)
            s.add(r.toString());
        return s;
    }

    /**
     * Builds the XML for one concept whose id and label are its name and whose COMMENT_DISPLAY
     * holds its full URI; the results above are expected through that URI.
     */
    private static String concept(String name, String ns, int x) {
        return "<concept id='" + name + "' label='" + name + "' x='" + x + "' y='60'><v k='COMMENT_DISPLAY' t='s'>" + ns + name + "</v></concept>";
    }

    /** Chooses a concept popup item on a concept and gives what the suggestion box then shows. */
    private static java.util.List<String> show(CMapComponent c, String concept, String item) throws Exception {
        // The node is found before entering edt, and its _x and _y place the popup on it.
        GraphicalNode n = node(c, concept);
        return edt(() -> {
            CorePopup p = c.showPopup(n._x, n._y);
            // The popup is hidden after the click, and the box contents are read in the same edt
            // call, so they are what the item just showed.
            Core.findMenuItem(p, item).doClick();
            p.setVisible(false);
            return Collections.list(HostFixture.window(SuggestionBox.class)._shown.elements());
        });
    }

    /**
     * getRowCount is read again on each pass, so rows added by an expansion are reached and
     * expanded later in the same loop; the result is the whole tree fully open.
     */
    private static String rows(JTree tree) {
        for (int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
        // Takes each visible row's last path component, which gives the tree's labels in
        // depth-first order.
        String[] s = new String[tree.getRowCount()];
        for (int i = 0; i < s.length; i++)
            s[i] = tree.getPathForRow(i).getLastPathComponent().toString();
        return Arrays.toString(s);
    }
}

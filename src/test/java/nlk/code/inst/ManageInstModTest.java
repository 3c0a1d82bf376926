/*
 * Starts one host for the whole class on a temporary root holding an OWL file of people and
 * meetings and a folder map "Zoo", then checks the Manage Instances pane: the table of an OWL
 * resource with its filtering, adding, removing, exporting, drawing, editing and saving, and a
 * folder-instances resource. The first test is one long sequence in which each step relies on what
 * the one before left in the table, the map and the file: the renamed individual, the relinked
 * from value, the added and removed row. GUI actions go through edt; rows runs its reads there
 * too, and row is called only inside edt blocks.
 */
package nlk.code.inst;

import static coi.cmap.COIFixture.answer;
import static coi.cmap.COIFixture.click;
import static coi.cmap.COIFixture.find;
import static core.base.HostFixture.edt;
import static core.base.HostFixture.node;
import static core.base.HostFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coi.cmap.COIFixture;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.vocabulary.RDF;

import core.base.Core;
import core.base.CorePopup;
import core.base.HostFixture;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;

import nlk.base.ConceptMap;
import nlk.base.Connection;
import nlk.base.GraphicalConceptMap;
import nlk.base.LinkingPhrase;
import nlk.base.MIMEType;
import nlk.base.ResourceInfo;
import nlk.cmap.CMapWnd;
import nlk.folderBrowser.FolderBrowserWnd;
import nlk.resio.PrivServer;
import nlk.util.CMapComponent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The instances table of an OWL resource and the instances view of a folder, with ManageInstMod loaded by the host from its list. */
public class ManageInstModTest {
    /**
     * Namespaces for the classes and individuals (EV), the meeting links (EDB) and the literal
     * properties (ALI).
     */
    private static final String EV = "http://ontology.example/events#", EDB = "http://ontology.example/~researcher/ontologies/edb#",
            ALI = "http://localhost/rdf/alibaba_v41#";
    /**
     * A class rule, so one folder serves both tests and the host started once in startHost.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static Core core;
    private static File root;

    @BeforeClass
    public static void startHost() throws Exception {
        root = tmp.newFolder("root");
        // Two people, each with a full name, and two meetings in opposite directions. Only m1 has
        // a date and details, so it is the only meeting expected in the export.
        Files.writeString(new File(root, "events.owl").toPath(), "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                + " xmlns:owl='http://www.w3.org/2002/07/owl#' xmlns:ev='" + EV + "' xmlns:edb='" + EDB + "' xmlns:ali='" + ALI + "'>"
                + "<owl:Class rdf:about='" + EV + "Person'/><owl:Class rdf:about='" + EV + "Meeting'/>"
                + "<ev:Person rdf:about='" + EV + "Ann'><ali:fullName-1069>Ann Lee</ali:fullName-1069></ev:Person>"
                + "<ev:Person rdf:about='" + EV + "Bob'><ali:fullName-1069>Bob Ray</ali:fullName-1069></ev:Person>"
                + "<ev:Meeting rdf:about='" + EV + "m1'><edb:from rdf:resource='" + EV + "Ann'/><edb:to rdf:resource='" + EV + "Bob'/>"
                + "<ali:dateOfAssociation-1017>2007-01-02</ali:dateOfAssociation-1017><ali:details-1016>budget talk</ali:details-1016></ev:Meeting>"
                + "<ev:Meeting rdf:about='" + EV + "m2'><edb:from rdf:resource='" + EV + "Bob'/><edb:to rdf:resource='" + EV + "Ann'/></ev:Meeting>"
                + "</rdf:RDF>");
        // The Zoo map is expected to yield one individual, Rex, whose owner value ends in "#Ann",
        // as the folder test checks.
        COIFixture.map(new File(root, "Zoo"), "Zoo", "Dog:Class", "Animal", "Rex", "7:literal", "Ann", "Dog/are/Animal",
                "Rex/is a/Dog", "Rex/owner/Ann", "Rex/age/7");
        core = HostFixture.start(root);
    }

    @Test
    public void tableOfAnOwlResourceFiltersAddsRemovesDrawsExportsFollowsEditsAndSaves() throws Exception {
        // nothing selected: no window
        CMapWnd before = window(CMapWnd.class);
        // With no resource selected, choosing Manage Instances must leave the same window in
        // front.
        popup(null);
        assertSame(before, window(CMapWnd.class));

        // one row per individual, and the map window
        popup("events");
        CMapWnd w = window(CMapWnd.class);
        CMapComponent cmc = w.getCMapComponentInFocus();
        JTable table = (JTable) find(pane(w), JTable.class, null);
        // One row per individual, in the order of their local names.
        assertEquals("Ann Bob m1 m2", rows(table));

        // export: cancel writes nothing; a file gets the header and the meeting with names and date, and the suggested
        // dataset.csv of the working directory, not chosen, stays
        File csv = new File(tmp.getRoot(), "meetings.csv"), suggested = new File("dataset.csv");
        click(button(w, "Export Data Set"));
        // answer fills the named dialog with a path and presses the given button.
        answer("Export Command Data Set", csv.getPath(), "Cancel");
        assertFalse(csv.exists());
        assertTrue(suggested.createNewFile());
        try {
            click(button(w, "Export Data Set"));
            answer("Export Command Data Set", csv.getPath(), "Save");
            // An empty edt call returns only after the events queued before it, including the
            // save, have been handled.
            edt(() -> null);
            assertTrue(suggested.exists());
        } finally {
            suggested.delete();
        }
        // After the header comes one data row, for m1 only, with the two full names, the details
        // and the date, and with spaces replaced by underscores; m2 lacks details and a date and
        // is not written.
        assertEquals("BEGIN_HEADER\nACTOR_VARIABLES,Actor1,Actor2\nTOPIC_VARIABLES,Topic1\nDATE_VARIABLE,Date\nEND_HEADER\n"
                + "Actor1,Actor2,Topic1,Date\nAnn_Lee,Bob_Ray,budget_talk,2007-01-02T01:00:00\n", Files.readString(csv.toPath()));

        // a right double-click draws the row's propositions; renaming a value there changes its cell
        edt(() -> {
            int r = row(table, "m1");
            java.awt.Rectangle cell = table.getCellRect(r, 0, true);
            // The META and BUTTON3 masks with a click count of 2 make this a right double-click on
            // m1's first cell.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.META_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK,
                    cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON3));
            return null;
        });
        // Drawn individuals carry their full URI in COMMENT_DISPLAY; the next two lookups expect
        // the link phrase and the date value to be drawn as well.
        assertEquals(EV + "Ann", node(cmc, "Ann").getNodeRef().get("COMMENT_DISPLAY"));
        node(cmc, "from");
        node(cmc, "2007-01-02");
        edt(() -> {
            // Renaming the drawn node must change m1's from cell to the new URI in the same EV
            // namespace.
            cmc.setText(node(cmc, "Ann"), "Anna", null);
            return null;
        });
        assertEquals(EV + "Anna", table.getValueAt(row(table, "m1"), table.getColumnModel().getColumnIndex("from")));

        // Save stores the model as the resource's content
        edt(() -> {
            // Save writes the model into events.owl, which is then read back into a fresh Jena
            // model.
            button(w, "Save").doClick();
            return null;
        });
        Model saved = ModelFactory.createDefaultModel().read(new File(root, "events.owl").toURI().toString());
        assertTrue(saved.contains(saved.getResource(EV + "m1"), saved.getProperty(EDB + "from"), saved.getResource(EV + "Anna")));

        // a drawn link led to another value: on its text change (updateTableCol) the cell takes the new value
        edt(() -> {
            // Points the phrase's first outgoing connection straight at the Bob concept, without
            // the UI, and then calls updateTableCol on the object stored under the "mi" client
            // property, as a text change would.
            LinkingPhrase from = (LinkingPhrase) node(cmc, "from").getNodeRef();
            ((Connection) from._out.get(0))._second = node(cmc, "Bob").getNodeRef();
            ((ManageInstances) cmc.getClientProperty("mi")).updateTableCol(from);
            return null;
        });
        assertEquals(EV + "Bob", table.getValueAt(row(table, "m1"), table.getColumnModel().getColumnIndex("from")));

        // the type filter narrows the rows; Add types a new individual with the chosen type, Save stores it, Remove drops a row
        JList types = (JList) find(pane(w), JList.class, null);
        edt(() -> {
            for (int i = 0; i < types.getModel().getSize(); i++)
                if (types.getModel().getElementAt(i).equals(EV + "Person"))
                    types.setSelectedIndex(i);
            return null;
        });
        assertEquals("Ann Bob", rows(table));
        edt(() -> {
            // With Person chosen in the filter, Add creates the individual "new" with that type.
            button(w, "Add").doClick();
            return null;
        });
        assertEquals("Ann Bob new", rows(table));
        assertEquals(EV + "Person", table.getValueAt(row(table, "new"), table.getColumnModel().getColumnIndex("type")));
        edt(() -> {
            button(w, "Save").doClick();
            return null;
        });
        saved = ModelFactory.createDefaultModel().read(new File(root, "events.owl").toURI().toString());
        assertTrue(saved.contains(saved.getResource(EV + "new"), RDF.type, saved.getResource(EV + "Person")));
        edt(() -> {
            // The new row is selected first, because Remove drops the selected row.
            table.changeSelection(row(table, "new"), 0, false, false);
            button(w, "Remove").doClick();
            return null;
        });
        assertEquals("Ann Bob", rows(table));

        // Remove with no row selected leaves the list free for other threads
        edt(() -> {
            table.clearSelection();
            try {
                button(w, "Remove").doClick();
            } catch (IndexOutOfBoundsException x) {
            }
            return null;
        });
        // The row count is read from another thread with a ten-second limit; a call that never
        // returns makes get time out and the test fail.
        assertEquals(2, (int) CompletableFuture.supplyAsync(table::getRowCount).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void folderInstancesResourceOpensAsInstancesOfTheFolderMaps() throws Exception {
        // Saves an empty map under the Zoo folder as an x-inst, x-storable resource, which opens
        // as the instances of that folder's maps.
        ResourceInfo zoo = COIFixture.at("Zoo");
        PrivServer.getPrivServer().saveMap(new ResourceInfo("Zoo instances", "", null, null, new MIMEType("x-inst", "x-storable")),
                zoo.getResourceId(), new GraphicalConceptMap(new ConceptMap()).getConceptMapRef());
        CMapWnd w = HostFixture.open("Zoo instances");
        JTable table = (JTable) find(pane(w), JTable.class, null);
        assertEquals("Rex", rows(table));
        // Only the local part of the owner value is checked.
        assertTrue(String.valueOf(table.getValueAt(0, table.getColumnModel().getColumnIndex("owner"))).endsWith("#Ann"));
    }

    /** Selects a resource (none for null) and chooses Manage Instances in the folder browser's popup. */
    private static void popup(String name) throws Exception {
        // The resource id is looked up before edt; null keeps the browser's selection empty.
        Object id = name == null ? null : HostFixture.resource(name);
        edt(() -> {
            FolderBrowserWnd b = window(FolderBrowserWnd.class);
            b.selectResource((nlk.base.ObjectId) id);
            // Shows the folder browser's popup at 5, 5 over its visible component and clicks the
            // item by its menu path.
            CorePopup p = core.showPopup("FolderBrowserWndPopup", b.getComponentShowing(), 5, 5);
            Core.findMenuItem(p, "Search/Manage Instances").doClick();
            p.setVisible(false);
            return null;
        });
    }

    /** The instances pane of a map window. */
    private static java.awt.Container pane(CMapWnd w) {
        // The instances pane is the bottom component of the window's bottom split pane.
        return (java.awt.Container) w.getBotSplitPane().getBottomComponent();
    }

    private static AbstractButton button(CMapWnd w, String text) {
        return (AbstractButton) find(pane(w), AbstractButton.class, text);
    }

    /** The local names of the table's individuals, in row order. */
    private static String rows(JTable t) throws Exception {
        // ".*#" is greedy, so only the text after the last '#' is kept; a value without '#' stays
        // whole.
        return edt(() -> {
            StringBuilder s = new StringBuilder();
            for (int r = 0; r < t.getRowCount(); r++)
                s.append(r == 0 ? "" : " ").append(String.valueOf(t.getValueAt(r, 0)).replaceAll(".*#", ""));
            return s.toString();
        });
    }

    /**
     * Uses the same local-name rule as rows and throws AssertionError when no row matches.
     */
    private static int row(JTable t, String name) {
        for (int r = 0; r < t.getRowCount(); r++)
            if (String.valueOf(t.getValueAt(r, 0)).replaceAll(".*#", "").equals(name))
                return r;
        throw new AssertionError("no row " + name);
    }
}

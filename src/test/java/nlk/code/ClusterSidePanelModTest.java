/*
 * Tests ClusterSidePanelMod in a host started once on a temporary root. The root holds a copy of
 * an example pets map and a small wine map whose namespace table binds WINE and holds a single
 * Merlot concept. A local cluster service is started on a free port and set as the HTTP proxy, so
 * the panel's requests reach it. The tests cover the side-panel button, a query's cluster view,
 * and the popup action that opens the map defining a term. They also cover URL drops that add or
 * relabel concepts and record name spaces, a first window's field after a second window opens, and
 * a drop with no fragment.
 */
package nlk.code;

import static core.base.HostFixture.edt;
import static core.base.HostFixture.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pragati.qapisrv.impl.ServiceServer;
import com.sun.net.httpserver.HttpServer;

import core.base.Core;
import core.base.HostFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;

import nlk.base.GraphicalNode;
import nlk.cmap.CMapWnd;
import nlk.cmapSidePanel.CMapSidePanelButton;
import nlk.event.cmap.CMapDroppedObjectEvt;
import nlk.event.cmapSidePanel.CMapSidePanelCreatedEvt;
import nlk.util.CMapComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The "Matching clusters" side panel and URL drops on maps, with ClusterSidePanelMod loaded by the host from its
    module list and the cluster-stability service on loopback, reached at the panel's default URL through the proxy
    settings Axis reads. */
public class ClusterSidePanelModTest {
    private static final String WINE = "http://www.w3.org/TR/2003/PR-owl-guide-20031209/wine#";
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static HttpServer server;
    private static Core core;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address for
        // the proxy setting.
        server = ServiceServer.start(0);
        // Set before the host starts, so the module's HTTP calls reach the local server whatever
        // host their URL names.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        File root = tmp.newFolder("root");
        Files.copy(new File("examples/cmaps/Pets.cmap").toPath(), new File(root, "Pets.cmap").toPath());
        // The namespace table maps the empty prefix to WINE; the find action later opens this map
        // because its name space holds the term.
        Files.writeString(new File(root, "Wine.cmap").toPath(), "<cmap><v k='&lt;namespace&gt;' t='tab'><v k='' t='s'>"
                + WINE + "</v></v><concept id='m' label='Merlot' x='40' y='60'/></cmap>");
        core = HostFixture.start(root);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void panelShowsTheClustersOfATermAndFindsTheTermsMap() throws Exception {
        CMapWnd pets = HostFixture.open("Pets");
        edt(() -> {
            // The side-panel creation event is sent by hand for this window, and the module
            // answers it by adding its button.
            core.send(new CMapSidePanelCreatedEvt(pets), null);
            return null;
        });
        assertEquals(1, count(pets.getSidePanel(), CMapSidePanelButton.class, "Matching clusters"));

        // Enter queries the service; of the term's two clusters only the one with more than one term is shown
        List<JPanel> clusters = query("Merlot");
        assertEquals(1, clusters.size());
        // the panel's refit settles: once events drain, a second drain leaves its size
        ClusterSidePanelMod mod = (ClusterSidePanelMod) core.getModule("nlk.code.ClusterSidePanelMod");
        // The size is read on the Swing thread twice, one second apart; equal readings show no
        // relayout keeps changing the panel.
        Thread.sleep(1000);
        Dimension settled = edt(mod._jp::getSize);
        Thread.sleep(1000);
        assertEquals(settled, edt(mod._jp::getSize));
        // Each of the four terms of the one cluster shown appears on exactly one button.
        for (String t : Arrays.asList("Merlot", "CabernetSauvignon", "RedWine", "Zinfandel"))
            assertEquals(t, 1, count(clusters.get(0), JButton.class, t));

        // "Find concept in ontology..." opens the map whose name space holds the term, at the term
        JButton merlot = (JButton) find(clusters.get(0), JButton.class, "Merlot");
        // The popup item is found by its text and clicked on the Swing thread; edt also waits for
        // what the click queued, so the new window already exists afterwards.
        edt(() -> {
            for (MenuElement item : merlot.getComponentPopupMenu().getSubElements())
                if (((AbstractButton) item).getText().equals("Find concept in ontology..."))
                    ((AbstractButton) item).doClick();
            return null;
        });
        // The newest showing map window is taken to be the one just opened.
        CMapWnd wine = HostFixture.window(CMapWnd.class);
        CMapComponent c = wine.getCMapComponentInFocus();
        assertEquals(Arrays.asList(node(c, "Merlot")), Collections.list(c.getSelectedGraphicalEntitys()));
        // This window got its own button without the event being sent by hand.
        assertEquals(1, count(wine.getSidePanel(), CMapSidePanelButton.class, "Matching clusters"));

        // a term no cluster holds: an empty panel
        assertEquals(0, query("Port").size());
    }

    @Test
    public void droppedOntologyURLsNameConceptsAndMapTheirNameSpace() throws Exception {
        CMapComponent c = HostFixture.open("Pets").getCMapComponentInFocus();
        // The text after the hash becomes the label, with the last path segment before it as
        // prefix, so onto:Dog. The prefix is recorded as standing for everything up to and
        // including the hash.
        drop(c, new Point(400, 300), "http://x/onto#Dog");
        GraphicalNode added = node(c, "onto:Dog");
        assertEquals(new Point(400, 300), new Point(added._x, added._y));
        Map namespaces = (Map) c.getGraphicalConceptMapRef().getConceptMapRef().get("<namespace>");
        assertEquals("http://x/onto#", namespaces.get("onto"));

        GraphicalNode cat = node(c, "Cat");
        // Dropped on an existing node, the URL relabels that node instead of adding one, and the
        // same table gains the new prefix.
        drop(c, new Point(cat._x, cat._y), "http://y/pets#Kitten");
        assertEquals("pets:Kitten", cat.getNodeLabel());
        assertEquals("http://y/pets#", namespaces.get("pets"));
    }

    @Test
    public void eachWindowsFieldQueriesItsOwnPanel() throws Exception {
        ClusterSidePanelMod mod = (ClusterSidePanelMod) core.getModule("nlk.code.ClusterSidePanelMod");
        HostFixture.open("Pets");
        // The field and view are read right after the first window opens and before the second one
        // opens.
        JTextField first = mod._tf;
        JPanel firstView = mod._multiEulerViewContainer;
        HostFixture.open("Wine");
        assertEquals(1, query(first, firstView, "Merlot").size());
        // The module's current stop control must sit in the same container as the first window's
        // field.
        assertSame(first.getParent(), mod._stop.getParent());
    }

    @Test
    public void aDroppedURLWithoutFragmentIsLeftAlone() throws Exception {
        CMapComponent c = HostFixture.open("Pets").getCMapComponentInFocus();
        CMapDroppedObjectEvt e = new CMapDroppedObjectEvt();
        e._cmc = e._cmapComp = c;
        // The drop event is built by hand and posted straight to the host, so the module's handler
        // gets text that has no hash.
        e._dtde = new DropTargetDropEvent(c.getDropTarget().getDropTargetContext(), new Point(400, 300), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return new StringSelection("http://x/onto/Dog");
            }
        };
        edt(() -> {
            core.post(e, null); // throws if a handler failed
            return null;
        });
    }

    /** Types the term and Enter in the panel's field, waits for the new view and gives its clusters. */
    private static List<JPanel> query(String term) throws Exception {
        ClusterSidePanelMod mod = (ClusterSidePanelMod) core.getModule("nlk.code.ClusterSidePanelMod");
        return query(mod._tf, mod._multiEulerViewContainer, term);
    }

    private static List<JPanel> query(JTextField tf, JPanel view, String term) throws Exception {
        // The component shown before the query, if any, so the wait can tell the new view from the
        // old one.
        Component before = view.getComponentCount() > 0 ? view.getComponent(0) : null;
        edt(() -> {
            tf.setText(term);
            // A typed newline character stands in for pressing Enter in the field.
            tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
            return null;
        });
        // Polls every 50 ms until one new component is shown, and fails the test after 20 s.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(50)) {
            Component[] shown = view.getComponents();
            if (shown.length == 1 && shown[0] != before) {
                List<JPanel> clusters = new ArrayList<>();
                // The new component is a scroll pane whose view holds one panel per cluster.
                for (Component each : ((Container) ((JScrollPane) shown[0]).getViewport().getView()).getComponents())
                    clusters.add((JPanel) each);
                return clusters;
            }
            assertTrue("no answer to " + term, System.currentTimeMillis() < end);
        }
    }

    private static void drop(CMapComponent c, Point at, String text) throws Exception {
        DropTarget target = c.getDropTarget();
        edt(() -> {
            // The drop goes to the component's own DropTarget, with the transferable overridden to
            // give the text, on the Swing thread.
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                public Transferable getTransferable() {
                    return new StringSelection(text);
                }
            });
            return null;
        });
    }

    /**
     * Depth-first search: a component is tested before its children, and the first matching button
     * found is returned, or null if none.
     */
    private static Component find(Container in, Class<? extends AbstractButton> type, String text) {
        for (Component each : in.getComponents()) {
            if (type.isInstance(each) && ((AbstractButton) each).getText().equals(text))
                return each;
            Component inside = each instanceof Container ? find((Container) each, type, text) : null;
            if (inside != null)
                return inside;
        }
        return null;
    }

    private static int count(Container in, Class<? extends AbstractButton> type, String text) {
        int n = 0;
        // A matching button counts one and is not searched inside; any other container adds the
        // count of its own children.
        for (Component each : in.getComponents())
            n += type.isInstance(each) && ((AbstractButton) each).getText().equals(text) ? 1
                    : each instanceof Container ? count((Container) each, type, text) : 0;
        return n;
    }
}

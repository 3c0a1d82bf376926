/*
 * Runs the COI monitor against live services in one process. Setup starts the directory and
 * platform through Servers with an extra obligation, writes three maps, starts monitoring
 * KoreaActors through its popup and the URL dialog, then starts the two weather demo programs so
 * that one publishes a sensor report to the other. Every test reads the monitored copy's map
 * component, kept in cmc, whose node styles, concepts and phrases change as agents register, leave
 * and interact. Tests choose items from the popups of its nodes or background, and find the
 * dialogs those items open with shown and has.
 */
package coi.cmap.monitor;

import static coi.cmap.COIFixture.*;
import static coi.jbi.Servers.await;
import static coi.jbi.Servers.directoryURL;
import static core.base.HostFixture.edt;
import static org.junit.Assert.*;

import coi.cmap.COIMod;
import coi.cmap.bootstrap.BootstrapViewerDlg;
import coi.jbi.Servers;
import coi.jbi.demo.metoc.GenericMETOCClient;
import coi.jbi.demo.metoc.JMFUKorea;
import coi.jbi.interceptors.KAoSInterceptor;
import coi.jbi.ontology.JBIActionConcepts;
import coi.relationMonitor.RelationMonitorManager;

import core.base.Core;
import core.base.CorePopup;
import core.base.HostFixture;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import kaos.core.csi.CSIFactory;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.policy.guard.GuardRetriever;

import nlk.base.Concept;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalNode;
import nlk.cmap.CMapWnd;
import nlk.folderBrowser.FolderBrowserWnd;
import nlk.util.CMapComponent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A monitored copy of an implemented COI's actor map, with the directory service and the platform on loopback and
 * the two weather demo programs as its actors; the modules loaded by the host from its list.
 */
public class MonitorMapTest {
    /**
     * The style keys COIFixture.map writes for individuals (blue line, thickness 1), read back to
     * see the monitor recolour nodes.
     */
    private static final String COLOR = "nlk.base.graphicalconcept.line.color", THICKNESS = "nlk.base.graphicalconcept.line.thickness";
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static Core core;
    /**
     * Map component of the monitored copy opened during setup; all tests read it.
     */
    private static CMapComponent cmc;

    @BeforeClass
    public static void monitorAndStartTheActors() throws Exception {
        // The policies from the data folder, plus one obligation named MustQuery on Servers.AGENT
        // linking the Publish and Query actions; the violation and policy tests look for that
        // name.
        List<String> policies = Files.readAllLines(Paths.get(Servers.DATA + "policies.txt"));
        policies.add("MustQuery oblige " + Servers.AGENT + " " + JBIActionConcepts.Publish() + " " + JBIActionConcepts.Query() + " 1");
        Servers.start(policies.toArray(new String[0]));
        File root = tmp.newFolder("root");
        // Korea holds the individual whose id, ACTORS + Korea, serves below as the domain of the
        // agent registered as Observer.
        map(new File(root, "Korea COI"), "Korea", "Korea:individual");
        // KoreaActors has the two demo programs as individuals typed by classes, plus Ghost, an
        // individual no program runs, which the test registers and deregisters by hand.
        map(new File(root, "Korea COI"), "KoreaActors", "GenericMETOC:individual", "WeatherSensor:Class", "GenericMETOC/is a/WeatherSensor",
                "JMFUKorea:individual", "WeatherCenter:Class", "JMFUKorea/is a/WeatherCenter", "Ghost:individual");
        // Unreachable is given a monitor URL on port 1 of loopback below, for the unreachable
        // directory test.
        map(new File(root, "Korea COI"), "Unreachable", "Nobody:individual");
        core = HostFixture.start(root);
        set("Korea COI/KoreaActors", COIMod.COI_MAP_TYPE, COIMod.IMPLEMENTED_TYPE);
        set("Korea COI/Unreachable", COIMod.COI_MAP_TYPE, COIMod.IMPLEMENTED_TYPE, COIMod.MONITOR_MAP_URL, "rmi://localhost:1/none");
        // Monitoring asks for the directory URL in an Input dialog; the answer is stored on the
        // map as MONITOR_MAP_URL, and a copy is made under monitored sessions.
        CountDownLatch done = click(monitorItem("Korea COI/KoreaActors"));
        answer("Input", directoryURL, "OK");
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // The map window open after monitoring; its focused component is taken as the monitored
        // copy.
        cmc = HostFixture.window(CMapWnd.class).getCMapComponentInFocus();
        // Each demo program reads its own boot file through this property, so the property is set
        // just before each initCommunications.
        System.setProperty("kaos.boot.file", Servers.DATA + "JMFUKorea.cfg");
        new JMFUKorea().initCommunications();
        // the sensor program gets a guard, relation monitor and obligation monitor of its own, as a separate process has
        forget(GuardRetriever.class, "_guard", null);
        forget(RelationMonitorManager.class, "__INITIALIZED", false);
        forget(KAoSInterceptor.class, "myObligationMonitor", null);
        System.setProperty("kaos.boot.file", Servers.DATA + "GenericMETOCClient.cfg");
        GenericMETOCClient metoc = new GenericMETOCClient();
        metoc.initCommunications();
        // The report is published only once both programs are up, so the receiver is present for
        // the interaction the tests wait for.
        metoc.publishWeatherSensorReport(70, 10, 900);
    }

    /**
     * Sets a static field, private or not, by reflection; the null target passed to set is what a
     * static field takes.
     */
    private static void forget(Class<?> type, String field, Object value) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Selects the map in the folder browser, finds New/MonitorCOI in its popup and asserts, on the
     * Swing thread, that the item is enabled before returning it.
     */
    private static javax.swing.JMenuItem monitorItem(String path) throws Exception {
        return edt(() -> {
            FolderBrowserWnd b = HostFixture.window(FolderBrowserWnd.class);
            b.selectResource(at(path).getResourceId());
            javax.swing.JMenuItem item = Core.findMenuItem(core.showPopup("FolderBrowserWndPopup", b.getComponentShowing(), 5, 5), "New/MonitorCOI");
            assertTrue(item.isEnabled());
            return item;
        });
    }

    /** Registers an agent of this process's guard, under a guard id of its own. */
    private static void register(String name, String... domains) throws Exception {
        // The agent id has the form ACTORS + name that the map's individuals carry, so Ghost
        // matches a node already on the map while Observer does not.
        DefaultKAoSAgentDescription agent = new DefaultKAoSAgentDescription(ACTORS + name, new Vector(Arrays.asList(domains)));
        agent.getGuardIDs().add(name + "Guard");
        CSIFactory.getDirectory().registerEntity(agent, GuardRetriever.getGuard().export());
    }

    /**
     * Looks a node up by label and casts its node reference to a Concept.
     */
    private static Concept actor(String label) {
        return (Concept) HostFixture.node(cmc, label).getNodeRef();
    }

    private static Object style(String label, String key) {
        return HostFixture.node(cmc, label).getStyleSheet().get(key);
    }

    /** Chooses a KAoS item of the popup of a node (or of the background, for null). */
    private static void choose(String label, String spec) throws Exception {
        edt(() -> {
            GraphicalNode n = label == null ? null : HostFixture.node(cmc, label);
            // Clears any selection first, so the popup is built for the clicked node or the
            // background alone.
            cmc.deselectAll();
            // The background popup is shown at (5, height - 5), the lower left corner of the
            // component.
            CorePopup p = n == null ? cmc.showPopup(5, cmc.getHeight() - 5) : cmc.showPopup(n._x, n._y);
            assertTrue(spec, Core.findMenuItem(p, spec).isEnabled());
            // The click is posted for later so that a modal dialog it opens does not block this
            // edt call.
            SwingUtilities.invokeLater(() -> Core.findMenuItem(p, spec).doClick());
            return null;
        });
    }

    /** The showing window of a class with that title, once there is one. */
    private static <T extends Window> T shown(Class<T> type, String title) throws Exception {
        Window[] found = new Window[1];
        // Polls through Servers.await until a showing window of that class has the title; dialogs
        // and frames keep their titles in different classes, hence the cast by kind.
        await(title, () -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && title.equals(w instanceof Dialog ? ((Dialog) w).getTitle() : ((Frame) w).getTitle()))
                    found[0] = w;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static Object first(Container c) {
        return ((JList) find(c, JList.class, null)).getModel().getElementAt(0);
    }

    /**
     * Searches the component tree depth first for a JLabel whose text contains the given text.
     */
    private static boolean has(Container c, String text) {
        for (Component k : c.getComponents())
            if (k instanceof JLabel && ((JLabel) k).getText().contains(text) || k instanceof Container && has((Container) k, text))
                return true;
        return false;
    }

    @Test
    public void monitoredCopyShowsActorsRegisteringAndLeavingAndTheirInteraction() throws Exception {
        // Monitoring made exactly one session copy, named after KoreaActors, and stored the
        // answered directory URL on the source map.
        assertEquals(1, names("Korea COI/monitored sessions").size());
        assertTrue(names("Korea COI/monitored sessions").iterator().next().startsWith("KoreaActors"));
        assertEquals(directoryURL, at("Korea COI/KoreaActors").get(COIMod.MONITOR_MAP_URL));
        // Each individual on the copy, Ghost included, is drawn as a big node.
        assertTrue(actor("GenericMETOC").isBigNode() && actor("JMFUKorea").isBigNode() && actor("Ghost").isBigNode());

        // the actors on the map registered: green
        await("green actors", () -> Color.GREEN.equals(style("GenericMETOC", COLOR)) && Color.GREEN.equals(style("JMFUKorea", COLOR)));
        // A registered actor is drawn green with thickness 4.
        assertEquals(4, style("GenericMETOC", THICKNESS));
        // an unknown agent of the map's domain is added grey; one on the map leaving gets its look back
        register("Observer", ACTORS + "Korea");
        // Ghost is registered without domains; being on the map, it turns green all the same.
        register("Ghost");
        await("grey newcomer", () -> cmc.getGraphicalConceptMapRef().getConceptMapRef()._concepts.stream().anyMatch(c -> c.getLabel().equals("Observer")));
        assertEquals(Color.GRAY, style("Observer", COLOR));
        await("green ghost", () -> Color.GREEN.equals(style("Ghost", COLOR)));
        // Deregistering restores the style the fixture wrote: blue (0, 0, 255) and thickness 1.
        CSIFactory.getDirectory().deregisterEntity(ACTORS + "Ghost");
        await("ghost's own look", () -> new Color(0, 0, 255).equals(style("Ghost", COLOR)));
        assertEquals(1, style("Ghost", THICKNESS));

        // the sensor report published by one demo program and received by the other
        await("interaction", () -> cmc.getGraphicalConceptMapRef().getConceptMapRef()._phrases.stream().anyMatch(p -> p.getLabel().equals("interaction")));
        // The interaction phrase runs from the publishing GenericMETOC to the receiving JMFUKorea.
        assertEquals(actor("GenericMETOC"), ((nlk.base.Connection) HostFixture.node(cmc, "interaction").getNodeRef()._in.get(0)).getFirstNodeRef());
        assertEquals(actor("JMFUKorea"), ((nlk.base.Connection) HostFixture.node(cmc, "interaction").getNodeRef()._out.get(0)).getSecondNodeRef());
    }

    /**
     * Tests that need the interaction wait for it here, since they may run before the first test.
     */
    private static void awaitInteraction() throws InterruptedException {
        await("interaction", () -> cmc.getGraphicalConceptMapRef().getConceptMapRef()._phrases.stream().anyMatch(p -> p.getLabel().equals("interaction")));
    }

    @Test
    public void aRelationOfAnActorDrawnAsAPlainConceptLinksThatConcept() throws Exception {
        awaitInteraction();
        MonitorMapViewer mmv = (MonitorMapViewer) cmc.getGraphicalConceptMapRef().getConceptMapRef().getTrans("mmv");
        // The same relation is reported twice, but the concept Stranger, absent from the map, is
        // added only once.
        for (int i = 0; i < 2; i++)
            mmv.newRelation(ACTORS + "Stranger", "out", ACTORS + "JMFUKorea", "in");
        assertEquals(1, cmc.getGraphicalConceptMapRef().getConceptMapRef()._concepts.stream().filter(c -> c.getLabel().equals("Stranger")).count());
    }

    @Test
    public void theHelperAsksAnActorsAnnotationServiceForTheTypesOfAnAction() throws Exception {
        // MonitorMapViewer is kept on the map as the transient value "mmv"; its private helper is
        // read by reflection.
        java.lang.reflect.Field f = MonitorMapViewer.class.getDeclaredField("_mmh");
        f.setAccessible(true);
        MonitorMapHelper mmh = (MonitorMapHelper) f.get(cmc.getGraphicalConceptMapRef().getConceptMapRef().getTrans("mmv"));
        // Concatenation with "" turns the answer, whatever its type and even if null, into text
        // for the contains checks and the failure message.
        String types = "" + mmh.getInfoObjectTypesForAction("http://ontology.example/COI/COIAction.owl#isProducing", ACTORS + "JMFUKorea");
        assertTrue(types, types.contains("#WeatherWarning") && types.contains("#MissionControlForecast"));
    }

    @Test
    public void showConnectionOffersTheDirectoryURL() throws Exception {
        // ShowConnection from the background popup opens an Input dialog holding the directory
        // URL; answer returns the field's text from before Cancel.
        choose(null, "ShowConnection");
        assertEquals(directoryURL, answer("Input", null, "Cancel"));
    }

    @Test
    public void showBootstrapFileShowsTheActorsId() throws Exception {
        // The bootstrap viewer's labels name the actor as urn:KAoS#GenericMETOC.
        choose("GenericMETOC", "KAoS/bs/ShowBootstrapFile");
        assertTrue(has(shown(BootstrapViewerDlg.class, "Bootstrap File"), "urn:KAoS#GenericMETOC"));
    }

    @Test
    public void showPoliciesListsTheActorsPoliciesOrSaysThereAreNone() throws Exception {
        // MustQuery is the obligation added in setup; KoreaMayPublish comes from the policies
        // file.
        choose("GenericMETOC", "KAoS/ShowPolicies");
        JList names = (JList) find(shown(PolicyViewer.class, "Policies"), JList.class, null);
        List<Object> listed = new Vector<>();
        for (int i = 0; i < names.getModel().getSize(); i++)
            listed.add(names.getModel().getElementAt(i));
        assertTrue(listed.containsAll(Arrays.asList("KoreaMayPublish", "MustQuery")));
        // For Ghost, which has no policies, a dialog titled No Policies names its id instead of
        // showing a list.
        choose("Ghost", "KAoS/ShowPolicies");
        assertTrue(has(shown(javax.swing.JDialog.class, "No Policies"), "No policies defined for urn:KAoS#Ghost"));
    }

    @Test
    public void showRelationsOfAnActorAndShowRelationOfItsLinkShowTheRelationMonitorsInformation() throws Exception {
        awaitInteraction();
        // Both relation dialogs name Servers.AGENT as the acting agent and list the
        // WeatherSensorReport type of the published report.
        choose("GenericMETOC", "KAoS/ShowRelations");
        assertTrue(has(shown(RelationInfoDlg.class, "Relations of " + Servers.AGENT), "#WeatherSensorReport"));
        choose("interaction", "KAoS/ShowRelation");
        assertTrue(has(shown(RelationInfoDlg.class, "Relation of " + Servers.AGENT + " to " + ACTORS + "JMFUKorea"), "#WeatherSensorReport"));
    }

    @Test
    public void anObligationRunningOutShowsTheViolation() throws Exception {
        // The MustQuery obligation set up for Servers.AGENT runs out, and the monitor shows the
        // violation in a dialog whose list starts with it.
        ObligationViolationDlg d = shown(ObligationViolationDlg.class, "Obligation Violation");
        assertTrue(has(d, Servers.AGENT));
        assertTrue(((String) first(d)).startsWith("MustQuery"));
    }

    @Test
    public void unreachableDirectoryIsAskedForAgainAndCancelLeavesTheMapUnmonitored() throws Exception {
        // Unreachable already carries a monitor URL, which the Input dialog offers; Cancel ends
        // the attempt.
        CountDownLatch done = click(monitorItem("Korea COI/Unreachable"));
        assertEquals("rmi://localhost:1/none", answer("Input", null, "Cancel"));
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // A Communication Error dialog is left showing, and no session copy of Unreachable exists.
        shown(javax.swing.JDialog.class, "Communication Error");
        assertTrue(names("Korea COI/monitored sessions").stream().noneMatch(n -> n.startsWith("Unreachable")));
    }
}

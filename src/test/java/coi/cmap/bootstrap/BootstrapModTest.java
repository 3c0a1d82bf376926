/*
 * Checks the bootstrap generator end to end on maps written straight as cmap XML. A types map
 * defines operations and info types, an actor map holds individuals typed by its classes, and a
 * domain map gives the domain. The Tools item and the node popup item each open a folder chooser
 * that choose() answers; the files written there are compiled, parsed as XML Schema and booted.
 * The boot step reads a written cfg through SystemBooter, then builds the ontology annotation
 * service from a hand-made environment and asks it for the actions and types the types map
 * defines.
 */
package coi.cmap.bootstrap;

import static core.base.HostFixture.edt;
import static core.base.HostFixture.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import coi.ontologyAnnotation.OntologyAnnotationConstants;
import coi.ontologyAnnotation.OntologyAnnotationFactory;
import coi.ontologyAnnotation.OntologyAnnotationManager;
import coi.ontologyAnnotation.OntologyAnnotationService;
import coi.ontologyAnnotation.OntologyAnnotationServiceImpl;

import core.base.Core;
import core.base.HostFixture;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.agent.service.ServiceProperties;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import javax.xml.XMLConstants;
import javax.xml.validation.SchemaFactory;

import kaos.core.service.boot.SystemBooter;

import nlk.base.GraphicalNode;
import nlk.cmap.CMapWnd;
import nlk.util.CMapComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ri.service.boot.BootProperties;

/** Bootstrap files for the actors of a map, with BootstrapMod loaded by the host from its module list. */
public class BootstrapModTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesBootFilesClientsAndSchemasThatBootTheAnnotationService() throws Exception {
        // Each test gets a fresh root, so the host sees only the three maps written below.
        File root = tmp.newFolder("root");
        // One name space per map: a file URI under the temporary root with a # suffix, so the ids
        // asserted at the end can be built from it.
        String t = ns("types"), a = ns("actors"), d = ns("demo");
        // Types map, default name space t: Sensor isProducing Report and Warning, Sensor reads
        // Forecast, Forecast has DailyForecast, Sensor are Device. Later only isProducing and
        // reads come back as actions, and reads resolves to DailyForecast rather than Forecast.
        map(root, "Types", "<v k='' t='s'>" + t + "</v>", "<concept id='s' label='Sensor'/><phrase id='p' label='isProducing'/>"
                + "<concept id='r' label='Report'/><concept id='w' label='Warning'/><phrase id='q' label='reads'/><concept id='f' label='Forecast'/>"
                + "<phrase id='h' label='has'/><concept id='df' label='DailyForecast'/><phrase id='are' label='are'/><concept id='dv' label='Device'/>"
                + links("s p", "p r", "p w", "s q", "q f", "f h", "h df", "s are", "are dv"));
        // Actor map, default name space a and prefix coi for t: Pilot1 and Station are individuals
        // each linked by "is a" to coi:Sensor, Loner is an individual with no type, and Notes is a
        // plain concept. Station's node_type is a vector holding individual instead of a plain
        // string, and it is still treated as an individual.
        map(root, "DemoActor", "<v k='' t='s'>" + a + "</v><v k='coi' t='s'>" + t + "</v>",
                "<concept id='i0' label='Loner'><v k='node_type' t='s'>individual</v></concept><concept id='i1' label='Pilot1'><v k='node_type' t='s'>individual</v></concept><phrase id='x1' label='is a' y='130'/>"
                + "<concept id='t1' label='coi:Sensor' y='200'/><concept id='i2' label='Station' x='300'><v k='node_type' t='vec'><v t='s'>individual</v></v>"
                + "</concept><phrase id='x2' label='is a' x='300' y='130'/><concept id='t2' label='coi:Sensor' x='300' y='200'/><concept id='n' label='Notes' x='500'/>"
                + links("i1 x1", "x1 t1", "i2 x2", "x2 t2"));
        // Domain map, name space d: its individual Weather becomes the agents' domain and the
        // client package coi.jbi.Weather; Climate is not an individual.
        map(root, "Demo", "<v k='' t='s'>" + d + "</v>", "<concept id='wt' label='Weather'><v k='node_type' t='s'>individual</v></concept>"
                + "<concept id='c' label='Climate'/>");
        HostFixture.start(root);
        CMapWnd w = HostFixture.open("DemoActor");
        CMapComponent c = w.getCMapComponentInFocus();
        // Tools/genbsfile opens a modal folder chooser, so choose runs this item later on the
        // Swing thread instead of inside edt.
        Runnable tools = () -> Core.findMenuItem(w.getJMenuBar(), "Tools/genbsfile").doClick();

        // cancel in the folder chooser writes nothing
        File all = tmp.newFolder("all"), one = tmp.newFolder("one");
        // Cancelling leaves the chosen folder empty.
        choose(tools, all, false);
        assertEquals(0, all.list().length);

        // every individual of the map gets its boot file and client, each operation type a schema
        choose(tools, all, true);
        // Only Pilot1 and Station get a .cfg file and a Client.java; Loner, which has no "is a"
        // link, and the non-individual Notes get none. One schema is written per info type: Report
        // and Warning from isProducing, DailyForecast from reads.
        String[] schemas = {"coi.jbi.Report.xsd", "coi.jbi.Warning.xsd", "coi.jbi.DailyForecast.xsd"};
        assertEquals(files(schemas, "Pilot1.cfg", "Pilot1Client.java", "Station.cfg", "StationClient.java"), files(all.list()));
        String client = Files.readString(new File(all, "Pilot1Client.java").toPath());
        // The client declares a publisher per produced type and a subscriber per read type, the
        // subscriber opened on the channel coi.jbi.<Type> with version 1.0.
        for (String s : new String[] {"package coi.jbi.Weather;", "public class Pilot1Client extends JBIBaseClient",
                "protected PublisherSequence ReportPub = null;", "protected PublisherSequence WarningPub = null;",
                "protected SubscriberSequence DailyForecastSub = null;", "DailyForecastSub = initSubscriberChannel(\"coi.jbi.DailyForecast\", \"1.0\", null);"})
            assertTrue(s, client.contains(s));
        // The schema holds a metadata element named after its type, and SchemaFactory.newSchema
        // throws if the file is not a valid W3C XML Schema.
        assertTrue(Files.readString(new File(all, schemas[0]).toPath()).contains("<xsd:element name=\"Reportmetadata\">"));
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(all, schemas[0]));
        // the client compiles, given the callback it leaves to the user
        File callback = new File(tmp.newFolder("src"), "DailyForecastCallback.java");
        // The client names a DailyForecastCallback that the generator leaves unwritten; this stub
        // supplies it in the same package, so the javac run finds every type.
        Files.writeString(callback.toPath(), "package coi.jbi.Weather; class DailyForecastCallback implements org.infospherics.jbi.client.ObjectAvailableCallback {"
                + " public void objectsAvailable(org.infospherics.jbi.client.InfoObject[] o) { } }");
        // javac runs in-process on the test's own class path and returns 0 only when both files
        // compile.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tmp.newFolder("classes").getPath(),
                "-cp", System.getProperty("java.class.path"), new File(all, "Pilot1Client.java").getPath(), callback.getPath()));

        // the popup on one selected individual writes only its files
        GraphicalNode station = node(c, "Station");
        // With the popup at Station's position, the same generator writes Station's files only,
        // plus the same three schemas.
        choose(() -> Core.findMenuItem(c.showPopup(station._x, station._y), "KAoS/bs/genbsfile").doClick(), one, true);
        assertEquals(files(schemas, "Station.cfg", "StationClient.java"), files(one.list()));

        // a written boot file boots the agent: its configuration and the ontology annotation service's operations
        System.setProperty(SystemBooter.BOOT_FILE_PROPERTY, new File(all, "Pilot1.cfg").getPath());
        ServiceProperties config = SystemBooter.getAgentConfigProps();
        // The agent id is the actor map's name space plus the individual's label, its domain is
        // the Demo map's Weather individual, and its ontological type is Sensor from the types
        // map.
        assertEquals(a + "Pilot1", config.get("javax.agent.service.id"));
        assertEquals(new HashSet<>(Arrays.asList(d + "Weather")), ((BootProperties) config.get("javax.agent.service.domains")).keySet());
        assertEquals(new HashSet<>(Arrays.asList(t + "Sensor")), ((BootProperties) config.get("javax.agent.service.ontological-types")).keySet());
        // The environment maps the annotation manager type to a table that names
        // OntologyAnnotationServiceImpl as the class of the annotation service; the factory builds
        // the manager from it.
        BootProperties components = new BootProperties();
        components.put(OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_SERVICE, OntologyAnnotationServiceImpl.class.getName());
        ServiceProperties env = new ServiceProperties();
        env.put("javax.agent.service." + OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_MANAGER_TYPE, components);
        OntologyAnnotationService service = ((OntologyAnnotationManager) new OntologyAnnotationFactory().getService(env))
                .getOntologyAnnotationService(OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_SERVICE);
        // The service reports isProducing and reads as actions, but not has or are; reads yields
        // DailyForecast, reached through Forecast has DailyForecast.
        assertEquals(new HashSet<>(Arrays.asList(t + "isProducing", t + "reads")), new HashSet<>(service.getActions()));
        assertEquals(new HashSet<>(Arrays.asList(t + "Report", t + "Warning")), new HashSet<>(service.getInfoObjectTypesForAction(t + "isProducing")));
        assertEquals(Arrays.asList(t + "DailyForecast"), service.getInfoObjectTypesForAction(t + "reads"));
    }

    /**
     * For "types" this gives the file URI of <root>/types.owl followed by #.
     */
    private String ns(String name) {
        return new File(tmp.getRoot(), name + ".owl").toURI() + "#";
    }

    /**
     * Writes a cmap whose <namespace> table is given as raw XML entries, followed by the raw body;
     * the host reads these files when it starts.
     */
    private static void map(File root, String name, String namespaces, String body) throws Exception {
        Files.writeString(new File(root, name + ".cmap").toPath(), "<cmap><v k='&lt;namespace&gt;' t='tab'>" + namespaces + "</v>" + body + "</cmap>");
    }

    /**
     * Turns each "from to" pair of ids into a connection element, in the order given.
     */
    private static String links(String... fromTo) {
        StringBuilder b = new StringBuilder();
        for (String l : fromTo)
            b.append("<connection from='" + l.split(" ")[0] + "' to='" + l.split(" ")[1] + "'/>");
        return b.toString();
    }

    /**
     * The union of the schema names and the extra names, compared as sets so that the order
     * File.list returns does not matter.
     */
    private static HashSet<String> files(String[] some, String... more) {
        HashSet<String> s = new HashSet<>(Arrays.asList(some));
        s.addAll(Arrays.asList(more));
        return s;
    }

    /** Chooses a menu item, then a folder (or cancel) in the folder chooser it shows, and waits for the work. */
    private static void choose(Runnable item, File folder, boolean approve) throws Exception {
        // invokeLater instead of edt, because the item blocks on the modal chooser until it is
        // answered.
        SwingUtilities.invokeLater(item);
        // A one-element array, because the edt lambda may only capture effectively final locals
        // while the loop assigns the chooser.
        JFileChooser[] fc = new JFileChooser[1];
        // Polls every 50 ms, up to 400 times (20 seconds), for a showing dialog whose first
        // content component is a JFileChooser; if none is found, fc[0] stays null and the test
        // fails in the edt step.
        for (int i = 0; i < 400 && fc[0] == null; i++) {
            Thread.sleep(50);
            for (Window win : Window.getWindows())
                if (win.isShowing() && win instanceof JDialog && ((JDialog) win).getContentPane().getComponent(0) instanceof JFileChooser)
                    fc[0] = (JFileChooser) ((JDialog) win).getContentPane().getComponent(0);
        }
        edt(() -> {
            fc[0].setSelectedFile(folder);
            if (approve)
                fc[0].approveSelection();
            else
                fc[0].cancelSelection();
            return null;
        });
        // An empty task on the Swing thread after the chooser closes gives the work started by the
        // item its turn there before the folder is read.
        edt(() -> null);
    }
}

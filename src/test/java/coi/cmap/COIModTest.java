/*
 * Drives the COI modules through the host's own menus, dialogs and save path, against one folder
 * tree shared by every test. The class-level setup writes maps under COI Ontology, Base and Other,
 * starts the host on them, stores two maps again and tags folders and maps with COI types and
 * source ontologies. Each test takes a menu item from folderItem or a window's menu bar and clicks
 * it off the Swing thread with COIFixture.click, so that COIFixture.answer can fill the modal
 * dialog. It then waits on the latch and reads the tree back through COIFixture.at and names.
 * JUnit fixes no test order, so the cancel test compares against snapshots taken at its own start.
 */
package coi.cmap;

import static coi.cmap.COIFixture.*;
import static core.base.HostFixture.edt;
import static org.junit.Assert.*;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import core.base.Core;
import core.base.HostFixture;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;
import javax.swing.JMenuItem;

import nlk.base.ConceptMap;
import nlk.base.Connection;
import nlk.base.GraphicalConceptMap;
import nlk.base.GraphicalNode;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReference;
import nlk.cmap.CMapWnd;
import nlk.code.TemplateDNDList;
import nlk.code.TemplateMod;
import nlk.event.cmap.CMapDroppedObjectEvt;
import nlk.folderBrowser.FolderBrowserWnd;
import nlk.resio.PrivServer;
import nlk.util.CMapComponent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** COI folders, templates, the template panel and the owl part, with the modules loaded by the host from its list. */
public class COIModTest {
    /**
     * Paths are relative to the host's root folder, as COIFixture.at walks them; SPECIFIC and
     * IMPLEMENTED sit beside ABSTRACT, and WEATHER and FLEET are two domain folders under
     * SPECIFIC.
     */
    private static final String COIS = "COI Ontology/", ABSTRACT = COIS + "Abstract COIs", SPECIFIC = COIS + "Domain Specific COIs",
            IMPLEMENTED = COIS + "Implemented COIs", WEATHER = SPECIFIC + "/Weather", FLEET = SPECIFIC + "/Fleet";
    /**
     * The host's root lives in this class-wide temporary folder, so all tests share one tree, and
     * it is removed after the last test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The started host, kept for showing popups and for sending the hand-made drop event.
     */
    private static Core core;

    @BeforeClass
    public static void startHost() throws Exception {
        File root = tmp.newFolder("root");
        // COIData holds the two classes Report and Track; the first test expects one Subclass
        // template for each.
        map(new File(root, ABSTRACT), "COIData", "Report:Class", "Track:Class");
        // Each domain actor map has a single class, WeatherSensor or Radar, whose templates later
        // tests count by name.
        map(new File(root, WEATHER), "WeatherCOIActor", "WeatherSensor:Class");
        map(new File(root, FLEET), "FleetCOIActor", "Radar:Class");
        // Implemented COIs starts empty; it is the folder the New Implemented COI item fills.
        new File(root, IMPLEMENTED).mkdirs();
        // Elsewhere lies outside COI Ontology, yet it is tagged as a specific COI folder below,
        // for the test that shows selections there create nothing.
        new File(root, "Other/Elsewhere").mkdirs();
        // COIActor is written with no items, so any templates saved for it cannot come from
        // concepts of its own.
        map(new File(root, "Base"), "COIActor");
        // Zoo covers each form the owl part test reads: a class under a class ("are"), an
        // individual typed by a class ("is a"), an object relation to a plain concept, and a
        // literal value.
        map(new File(root, "Other"), "Zoo", "Dog:Class", "Animal", "Rex:individual", "7:literal", "Ann", "Dog/are/Animal",
                "Rex/is a/Dog", "Rex/owner/Ann", "Rex/age/7");
        core = HostFixture.start(root);
        // COIData and WeatherCOIActor are stored again before they are referenced below as source
        // ontologies.
        store(ABSTRACT + "/COIData");
        store(WEATHER + "/WeatherCOIActor");
        // A reference to COIData by server, project and resource id; every sourceOntology set
        // below points at it.
        ResourceReference data = reference(ABSTRACT + "/COIData");
        set(WEATHER, COIMod.COI_MAP_TYPE, COIMod.SPECIFIC_TYPE);
        set(WEATHER + "/WeatherCOIActor", "sourceOntology", data, COIMod.COI_MAP_TYPE, COIMod.SPECIFIC_TYPE);
        set(FLEET + "/FleetCOIActor", "sourceOntology", data, COIMod.COI_MAP_TYPE, COIMod.SPECIFIC_TYPE);
        set("Other/Elsewhere", COIMod.COI_MAP_TYPE, COIMod.SPECIFIC_TYPE);
        ConceptMap template = new ConceptMap();
        new GraphicalConceptMap(template);
        // An empty map with the template MIME type and COIData as its source, used by the
        // properties editor test.
        ResourceInfo ri = new ResourceInfo("ShipSubclass", "", "Ann", "Ann", TemplateMod.MIMETYPE_TEMPLATE);
        ri.put("sourceOntology", data);
        // saveMap takes the parent folder's id, so ShipSubclass is written into Other.
        PrivServer.getPrivServer().saveMap(ri, at("Other").getResourceId(), template);
    }

    /**
     * Builds the reference form stored under sourceOntology from the cached ids of the resource at
     * a path; the path must exist, since at() answers null otherwise.
     */
    private static ResourceReference reference(String path) {
        ResourceInfo ri = at(path);
        return new ResourceReference(ri.getCachedServerId(), ri.getCachedProjectId(), ri.getResourceId());
    }

    /**
     * Selects the folder at path in the folder browser and finds the item named by spec
     * (menu/item), either in the browser's popup shown at (5, 5) or in its menu bar. The item is
     * only found, not clicked, and the work runs on the Swing thread because it touches Swing
     * components.
     */
    private static JMenuItem folderItem(String path, String spec, boolean popup) throws Exception {
        return edt(() -> {
            FolderBrowserWnd b = HostFixture.window(FolderBrowserWnd.class);
            b.selectResource(at(path).getResourceId());
            return Core.findMenuItem(popup ? core.showPopup("FolderBrowserWndPopup", b.getComponentShowing(), 5, 5) : b.getJMenuBar(), spec);
        });
    }

    /**
     * Saves a map through its window's File/SaveMap item. The window is opened by the last path
     * segment alone, so the assertion checks that this name picked the map at the full path. Other
     * is selected in the browser before saving, yet the template folders asserted afterwards are
     * found beside the saved map.
     */
    private static void save(String path) throws Exception {
        CMapWnd w = HostFixture.open(path.substring(path.lastIndexOf('/') + 1));
        assertEquals(at(path).getResourceId(), w.getResourceInfo().getResourceId());
        edt(() -> {
            HostFixture.window(FolderBrowserWnd.class).selectResource(at("Other").getResourceId());
            Core.findMenuItem(w.getJMenuBar(), "File/SaveMap").doClick();
            return null;
        });
    }

    @Test
    public void newDomainSpecificCOIFromAbstractCOIsAndItsTemplatesPanel() throws Exception {
        // Runs New/SpecificCOI from the Abstract COIs popup, then opens the new map and drops one
        // of its templates onto it.
        JMenuItem item = folderItem(ABSTRACT, "New/SpecificCOI", true);
        assertTrue(item.isEnabled());
        // On Abstract COIs only the specific item is enabled; the next test enables the
        // implemented item from a folder tagged SPECIFIC_TYPE.
        assertFalse(folderItem(ABSTRACT, "New/ImplementedCOI", true).isEnabled());
        // click returns at once; the dialog the item opens is modal, so answer fills it from this
        // thread while the Swing thread waits inside doClick.
        CountDownLatch done = click(item);
        answer("New Domain Specific COI", "Ops", "OK");
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // The typed name Ops becomes a folder under SPECIFIC and the prefix of its one map: Ops
        // plus the abstract map's name COIData gives OpsCOIData.
        assertEquals(COIMod.SPECIFIC_TYPE, at(SPECIFIC + "/Ops").get(COIMod.COI_MAP_TYPE));
        assertEquals(Collections.singleton("OpsCOIData"), names(SPECIFIC + "/Ops"));
        ResourceInfo map = at(SPECIFIC + "/Ops/OpsCOIData");
        assertEquals(at(ABSTRACT + "/COIData").getResourceId(), ((ResourceReference) map.get("sourceOntology")).getResourceId());
        assertEquals(COIMod.SPECIFIC_TYPE, map.get(COIMod.COI_MAP_TYPE));
        // Creating the COI also writes one template per class of COIData into a templates folder
        // beside it: Report and Track give ReportSubclass and TrackSubclass.
        assertEquals(new HashSet<>(Arrays.asList("ReportSubclass", "TrackSubclass")), names(ABSTRACT + "/templates"));

        // the new map's COI Templates panel lists them
        CMapWnd w = HostFixture.open("OpsCOIData");
        // The new map starts with no concepts, and its default name space (the "" key) is its own
        // URL with &partName=owl# appended.
        assertEquals(0, w.getCMapComponentInFocus().getGraphicalConceptMapRef().getConceptMapRef()._concepts.size());
        assertEquals(PrivServer.getPrivServer().getURL(map.getResourceId()) + "&partName=owl#",
                ((Map) w.getCMapComponentInFocus().getGraphicalConceptMapRef().getConceptMapRef().get("<namespace>")).get(""));
        // The side panel's COITemplateDNDList shows the two templates in this order and nothing
        // else.
        JList list = (JList) find(w.getSidePanel(), COITemplateDNDList.class, null);
        assertEquals(Arrays.asList("ReportSubclass", "TrackSubclass"), Arrays.asList(list.getModel().getElementAt(0), list.getModel().getElementAt(1)));
        assertEquals(2, list.getModel().getSize());

        // a template dropped on the map is copied in at the drop point
        CMapComponent cmc = w.getCMapComponentInFocus();
        // The drop event is built by hand: both component fields point at the focused map, and the
        // DropTargetDropEvent carries the drop point (300, 200) and a copy action.
        CMapDroppedObjectEvt drop = new CMapDroppedObjectEvt();
        drop._cmc = drop._cmapComp = cmc;
        ResourceInfo template = at(ABSTRACT + "/templates/ReportSubclass");
        drop._dtde = new DropTargetDropEvent(new DropTarget(cmc, null).getDropTargetContext(), new Point(300, 200), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                // The transferable claims only TEMPLATE_FLAVOR and answers the ReportSubclass
                // ResourceInfo for any flavor it is asked for.
                return new StringSelection("") {
                    public boolean isDataFlavorSupported(DataFlavor f) {
                        return f.equals(TemplateDNDList.TEMPLATE_FLAVOR);
                    }

                    public Object getTransferData(DataFlavor f) {
                        return template;
                    }
                };
            }
        };
        edt(() -> {
            core.send(drop, null);
            return null;
        });
        // The template's class arrives under the prefix n1, as n1:Report, next to a <subclass>
        // pattern node.
        GraphicalNode report = HostFixture.node(cmc, "n1:Report"), pattern = HostFixture.node(cmc, "<subclass>");
        // Report's first incoming connection starts at the linking phrase "are", so the copy keeps
        // a proposition into Report.
        assertEquals("are", ((Connection) report.getNodeRef()._in.get(0)).getFirstNodeRef().getLabel());
        // The union of both nodes' bounds has its top-left corner at the drop point, so the
        // template is placed with its corner where it was dropped.
        assertEquals(new Point(300, 200), pattern.getBounds().union(report.getBounds()).getLocation());
        // The n1 name space is a URL whose rid parameter names COIData: the regex drops everything
        // up to rid= and everything from the first & on, leaving only the id to compare.
        assertEquals(at(ABSTRACT + "/COIData").getResourceId(), new ObjectId(((String) ((Map) cmc.getGraphicalConceptMapRef().getConceptMapRef().get("<namespace>")).get("n1")).replaceAll(".*rid=|&.*", "")));
    }

    @Test
    public void newImplementedCOIFromTheFileMenuMakesInstanceTemplates() throws Exception {
        // Runs File/NewImplementedCOI from the Weather folder's menu bar, not a popup.
        JMenuItem item = folderItem(WEATHER, "File/NewImplementedCOI", false);
        assertTrue(item.isEnabled());
        CountDownLatch done = click(item);
        answer("New Implemented COI", "Korea", "OK");
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(COIMod.IMPLEMENTED_TYPE, at(IMPLEMENTED + "/Korea").get(COIMod.COI_MAP_TYPE));
        // The map name is the typed name plus the actor map's name: Korea plus WeatherCOIActor
        // gives KoreaWeatherCOIActor.
        ResourceInfo map = at(IMPLEMENTED + "/Korea/KoreaWeatherCOIActor");
        // sourceOntology keeps the abstract COIData that WeatherCOIActor names, and
        // sourceOntology1 adds WeatherCOIActor itself, so the sources run from the abstract map to
        // the domain map.
        assertEquals(at(ABSTRACT + "/COIData").getResourceId(), ((ResourceReference) map.get("sourceOntology")).getResourceId());
        assertEquals(at(WEATHER + "/WeatherCOIActor").getResourceId(), ((ResourceReference) map.get("sourceOntology1")).getResourceId());
        // Only the Instance template of WeatherSensor is written here, with the template MIME type
        // and tagged IMPLEMENTED_TYPE.
        assertEquals(Collections.singleton("WeatherSensorInstance"), names(WEATHER + "/templates"));
        ResourceInfo template = at(WEATHER + "/templates/WeatherSensorInstance");
        assertEquals(TemplateMod.MIMETYPE_TEMPLATE, template.getResourceMIMETypeRef());
        assertEquals(COIMod.IMPLEMENTED_TYPE, template.get(COIMod.COI_MAP_TYPE));
    }

    @Test
    public void cancelledNameOrSelectionOutsideTheCOIFoldersCreatesNothing() throws Exception {
        // Snapshots taken first keep the assertions valid whatever the other tests on the shared
        // tree have already created.
        Set<String> specific = names(SPECIFIC), implemented = names(IMPLEMENTED);
        CountDownLatch done = click(folderItem(ABSTRACT, "New/SpecificCOI", true));
        // Cancel with no text typed; the latch still counts down, because doClick returns once the
        // dialog closes.
        answer("New Domain Specific COI", null, "Cancel");
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Elsewhere is tagged SPECIFIC_TYPE, so the item is enabled there even though the folder
        // lies outside COI Ontology.
        JMenuItem outside = folderItem("Other/Elsewhere", "File/NewImplementedCOI", false);
        assertTrue(outside.isEnabled());
        // Nothing answers a dialog here, so the latch reaching zero within ten seconds shows that
        // no modal dialog held the click.
        assertTrue("a dialog was shown", click(outside).await(10, TimeUnit.SECONDS));
        // Neither action added a folder under SPECIFIC or IMPLEMENTED, nor anything inside
        // Elsewhere.
        assertEquals(specific, names(SPECIFIC));
        assertEquals(implemented, names(IMPLEMENTED));
        assertEquals(Collections.emptySet(), names("Other/Elsewhere"));
    }

    @Test
    public void savingRegeneratesMissingTemplatesOnlyAndReadsTheBaseOntologyOfCOIActor() throws Exception {
        // Two saves in a row: the first writes Radar's Subclass and Instance templates, and the
        // second finds them present.
        save(FLEET + "/FleetCOIActor");
        save(FLEET + "/FleetCOIActor");
        assertEquals(new HashSet<>(Arrays.asList("RadarSubclass", "RadarInstance")), names(FLEET + "/templates"));
        // names() returns a set and would hide duplicates, so the raw listing is counted to show
        // that the second save wrote nothing twice.
        assertEquals(2, PrivServer.getPrivServer().list(at(FLEET + "/templates").getResourceId()).size());
        // COIActor has no concepts of its own, yet saving it yields templates for Actor, Person,
        // Organization and Service, each as Subclass and Instance, eight names in all.
        save("Base/COIActor");
        Set<String> expected = new HashSet<>();
        for (String c : new String[] {"Actor", "Person", "Organization", "Service"})
            expected.addAll(Arrays.asList(c + "Subclass", c + "Instance"));
        assertEquals(expected, names("Base/templates"));
    }

    @Test
    public void templatePropertiesOkWritesTheSourceOntologyAndTheClickedType() throws Exception {
        // Opens ShipSubclass and accepts the COI Template Properties Editor twice: once unchanged,
        // and once with a new source id and the instances button clicked.
        CMapWnd w = HostFixture.open("ShipSubclass");
        // The source reference before editing, kept to show that its server id survives the edit.
        ResourceReference old = (ResourceReference) w.getResourceInfo().get("sourceOntology");
        CountDownLatch done = click(Core.findMenuItem(w.getJMenuBar(), "Edit/Properties"));
        // Ok with nothing changed still writes the type, and the template ends as SPECIFIC_TYPE.
        answer("COI Template Properties Editor", null, "Ok");
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(COIMod.SPECIFIC_TYPE, w.getResourceInfo().get(COIMod.COI_MAP_TYPE));
        done = click(Core.findMenuItem(w.getJMenuBar(), "Edit/Properties"));
        // The first text field takes "abc", and the button with that text picks the implemented
        // kind before Ok.
        answer("COI Template Properties Editor", "abc", "Template to build COI related instances", "Ok");
        assertTrue(done.await(60, TimeUnit.SECONDS));
        ResourceReference ref = (ResourceReference) w.getResourceInfo().get("sourceOntology");
        // The typed text becomes the reference's resource id, while its server id is carried over
        // from the old reference.
        assertEquals(new ObjectId("abc"), ref.getResourceId());
        assertEquals(old.getServerId(), ref.getServerId());
        assertEquals(COIMod.IMPLEMENTED_TYPE, w.getResourceInfo().get(COIMod.COI_MAP_TYPE));
    }

    @Test
    public void savedMapHasAnOwlPartWithItsClassesIndividualsAndValues() throws Exception {
        // Saving Zoo writes an owl part for the map; it is read back as bytes and parsed by Jena
        // into an ontology model.
        save("Other/Zoo");
        ResourceInfo zoo = at("Other/Zoo");
        byte[] owl = (byte[]) PrivServer.getPrivServer().getResourceReader(zoo.getCachedProjectId(), zoo.getResourceId(), "owl").readResource();
        OntModel m = ModelFactory.createOntologyModel();
        m.read(new ByteArrayInputStream(owl), null);
        // Each term is looked up under the map's own owl name space, the map URL with
        // &partName=owl#, which the open map also keeps as its default.
        String ns = PrivServer.getPrivServer().getURL(zoo.getResourceId()) + "&partName=owl#";
        CMapWnd w = HostFixture.window(CMapWnd.class);
        assertEquals(ns, ((Map) w.getCMapComponentInFocus().getGraphicalConceptMapRef().getConceptMapRef().get("<namespace>")).get(""));
        // Each proposition has its OWL form: Dog are Animal becomes a superclass, Rex is a Dog an
        // rdf:type, Rex owner Ann an object value, and Rex age 7 the literal 7.
        assertTrue(m.getOntClass(ns + "Dog").hasSuperClass(m.getOntClass(ns + "Animal")));
        assertTrue(m.getIndividual(ns + "Rex").hasRDFType(ns + "Dog"));
        assertEquals(m.getResource(ns + "Ann"), m.getIndividual(ns + "Rex").getPropertyValue(m.getProperty(ns + "owner")));
        assertEquals("7", m.getIndividual(ns + "Rex").getPropertyValue(m.getProperty(ns + "age")).toString());
    }
}

/*
 * Runs the map server's AuditService on a working copy of a Subversion repository made with the
 * svn command-line tools. One class-level setup runs before all tests. It creates and checks out
 * the repository, and seeds an unversioned map and a folder holding another map. It then
 * configures the server through system properties, starts it and waits for its one-off
 * synchronisation thread. All tests share that server and check the commit history, the audit log
 * files, version listing, request dispatch, restoring a version, and the delayed removal of
 * version entries. Each test saves maps under its own new name, so records and versions from
 * different tests stay apart.
 */
package nlk.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.security.InvalidParameterException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import edu.uwf.server.exception.ServiceXcp;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.exception.resio.ResioXcp;
import nlk.resio.PrivServer;
import nlk.resio.ProjectManager;
import nlk.event.serviceRequest.ServiceRequestEvt;
import nlk.event.serviceRequest.ServiceRequestRepEvt;
import nlk.resio.ServiceRequest;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The audit service as the map server loads it from its settings, on a working copy of a local repository. */
public class AuditServiceTest {
    /**
     * A class rule, so one folder holds the repository, the working copy and the log for all
     * tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static File repo, wc, log;
    static PrivServer server;
    /**
     * root is the id of the working copy's folder; oldId is the id the server gives the seeded
     * map, found by name in the listing.
     */
    static ObjectId root, oldId;

    @BeforeClass
    public static void startServer() throws Exception {
        repo = new File(tmp.getRoot(), "repo");
        wc = new File(tmp.getRoot(), "wc");
        log = new File(tmp.getRoot(), "log");
        // These are external commands, so svnadmin and svn must be on the path; run fails the
        // setup on any non-zero exit.
        run("svnadmin", "create", repo.getPath());
        run("svn", "checkout", "-q", "file://" + repo.getAbsolutePath(), wc.getPath());
        // These files exist before the server starts and are not under version control, which
        // gives the start-up synchronisation something to add and commit.
        Files.writeString(new File(wc, "Old.cmap").toPath(), "<cmap/>");
        new File(wc, "Sub").mkdir();
        Files.writeString(new File(wc, "Sub/Inner.cmap").toPath(), "<cmap/>");
        // Each property must be set before the getPrivServer call, which starts the server with
        // them.
        System.setProperty("cmap.root", wc.getPath());
        System.setProperty("cmap.services", AuditService.class.getName());
        System.setProperty("audit.log.enabled", "true");
        System.setProperty("audit.log.output.path", log.getPath());
        // The later check reads this as kilobytes: no log file may exceed 1024 bytes, so the
        // records spread over several files.
        System.setProperty("audit.log.output.maxfilesize", "1");
        System.setProperty("audit.log.output.read", "true");
        System.setProperty("audit.svn.enabled", "true");
        server = PrivServer.getPrivServer();
        root = server.getRootFolderId();
        // The listing gives the seeded map by its name without the extension.
        for (ResourceInfo ri : server.list(root))
            if (ri.getResourceName().equals("Old"))
                oldId = ri.getResourceId();
        // the synchronisation runs once, 10 s after start
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("VersionControlSynchronizer"))
                t.join(60000);
    }

    static String run(String... command) throws Exception {
        // Standard error is merged into the output, and the output is read to the end before
        // waitFor, so the process cannot block on a full pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        // The output serves as the assertion message, so a failing command reports what it
        // printed.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** Saves a new map with the first concept, then again with the second added. */
    static ObjectId saveTwice(String name, String first, String second) throws Exception {
        // One ResourceInfo is used for both saves, so the second save changes the map the first
        // one created, and the id read at the end is that map's.
        ResourceInfo ri = new ResourceInfo(name, "", "ann", "ann", ResourceInfo.CMAP);
        ConceptMap cm = new ConceptMap();
        GraphicalConceptMap gcm = new GraphicalConceptMap(cm);
        gcm.add(new GraphicalConcept(new Concept(first)));
        server.saveMap(ri, root, cm);
        gcm.add(new GraphicalConcept(new Concept(second)));
        server.saveMap(ri, root, cm);
        return ri.getResourceId();
    }

    /**
     * The parameter table names the function and the resource; the service's answer comes back as
     * the return value, whether it is a result or an exception object.
     */
    static Object request(String function, ObjectId id) {
        Hashtable<String, Object> param = new Hashtable<>();
        param.put("function.name", function);
        param.put("resource.id", id);
        return server.requestToService("AuditService", new ServiceRequest(param), true);
    }

    @Test
    public void startAddsAndCommitsUnversionedEntriesWithTheirMetadata() throws Exception {
        // Verbose, so that each changed path is listed with A for added.
        String history = run("svn", "log", "-v", "file://" + repo.getAbsolutePath());
        assertTrue(history, history.contains("A /Sub\n") && history.contains("Added during AuditService version synchronization."));
        assertTrue(history.contains("A /Old.cmap") && history.contains("A /Sub/Inner.cmap"));
        // The commit must carry the seeded map's metadata, a res-meta element with the id the
        // server gave it.
        assertTrue(history.matches("(?s).*<res-meta[^>]* id=\"" + oldId + "\".*"));
        assertFalse(history.contains(".folder.xml"));
    }

    @Test
    public void logRecordsSavedChangedAndReadMapsInFilesOfAtMostTheMaximumSize() throws Exception {
        ObjectId id = saveTwice("Birds", "Robin", "Wren");
        // With the two saves, these two reads should give the records added, changed, read and
        // read.
        server.getResourceReader(root, id, null);
        server.getResourceReader(root, id, null);
        File[] files = log.listFiles();
        // Sorted by the number in each name, so a name holding 2 comes before one holding 10,
        // where plain text order would put 10 first.
        Arrays.sort(files, Comparator.comparingInt(f -> Integer.parseInt(f.getName().replaceAll("\\D", ""))));
        assertTrue(files.length > 1);
        List<String> actions = new ArrayList<>();
        for (File f : files) {
            assertTrue(f.length() <= 1024);
            NodeList records = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName("record");
            for (int i = 0; i < records.getLength(); i++) {
                Element r = (Element) records.item(i);
                // Only this map's records are kept, since the log is shared with the other tests.
                if (((Element) r.getElementsByTagName("res-meta").item(0)).getAttribute("id").equals(id.toString()))
                    actions.add(r.getAttribute("action"));
            }
        }
        // Read across the files in numeric order, the actions must appear in the order they
        // happened.
        assertEquals(Arrays.asList("added", "changed", "read", "read"), actions);
    }

    @Test
    public void resourceVersionsAreOnePerCommitNewestFirst() throws Exception {
        ObjectId id = saveTwice("Fish", "Trout", "Carp");
        Vector<ResourceInfo> versions = (Vector<ResourceInfo>) request(AuditService.GET_RESOURCE_VERSIONS, id);
        // Two saves give two commits, and so two versions.
        assertEquals(2, versions.size());
        // The first entry is the newest: its revision, taken from the version id, is the larger.
        long newer = AuditService.getVersionFromVersRid(versions.get(0).getResourceId());
        assertTrue(newer > AuditService.getVersionFromVersRid(versions.get(1).getResourceId()));
        // A version is named with a dot, the map name, ",v" and the revision; for example,
        // revision 5 gives .Fish,v5. Its id is the map id with the same suffix.
        assertEquals(".Fish,v" + newer, versions.get(0).getResourceName());
        assertEquals(id + ",v" + newer, versions.get(0).getResourceId().toString());
    }

    @Test
    public void unknownFunctionIsAnsweredWithResioXcp() {
        // An unknown function name is answered with a ResioXcp object, returned rather than
        // thrown, with code 49.
        assertEquals(49, ((ResioXcp) request("noSuchFunction", oldId))._code);
    }

    @Test
    public void otherRequestsAreAnsweredAsUnrecognisedOrInvalid() {
        // A request built from an event gets a reply event carrying a ServiceXcp with code 1 and a
        // message of service name, colon and event name. A text request gives an
        // InvalidParameterException object, and anything that is not a ServiceRequest gives null.
        ServiceRequestRepEvt rep = (ServiceRequestRepEvt) server.requestToService("AuditService",
                new ServiceRequest(new ServiceRequestEvt("listAll")), true);
        assertEquals(1, ((ServiceXcp) rep._exception)._code);
        assertEquals("AuditService:listAll", rep._exception.getMessage());
        assertTrue(server.requestToService("AuditService", new ServiceRequest("text"), true) instanceof InvalidParameterException);
        assertNull(server.requestToService("AuditService", "not a service request", true));
    }

    @Test
    public void restoredVersionIsAddedToTheFolder() throws Exception {
        ObjectId id = saveTwice("Cat", "Tabby", "Mouse");
        Vector<ResourceInfo> versions = (Vector<ResourceInfo>) request(AuditService.GET_RESOURCE_VERSIONS, id);
        // Index 1 is the older version, which holds only the first concept.
        ObjectId first = versions.get(1).getResourceId();
        // After the restore, the version has an entry in the root folder and a file holding the
        // older content, while the current map's file stays in place.
        AuditService.getAuditService().restoreVersionedResource(root, first);
        ResourceInfo restored = server.findResourceInfo(first);
        assertEquals(".Cat,v" + AuditService.getVersionFromVersRid(first), restored.getResourceName());
        assertEquals(root, restored.getCachedProjectId());
        String content = Files.readString(server.fileOf(first, null).toPath());
        assertTrue(content.contains("Tabby") && !content.contains("Mouse"));
        assertTrue(server.fileOf(id, null).exists());
    }

    @Test
    public void readingAListedVersionServesItsContentAndDropsItsEntryAfterwards() throws Exception {
        ObjectId id = saveTwice("Horse", "Pony", "Foal");
        ObjectId first = ((Vector<ResourceInfo>) request(AuditService.GET_RESOURCE_VERSIONS, id)).get(1).getResourceId();
        // The older content is served through the URL the server gives for the version id.
        String content = new String(new URL(server.getURL(first)).openStream().readAllBytes(), "UTF-8");
        assertTrue(content, content.contains("Pony") && !content.contains("Foal"));
        // The entry made to serve the version is dropped later; this polls once a second for up to
        // a minute.
        for (int i = 0; i < 60 && server.findResourceInfo(first) != null; i++)
            Thread.sleep(1000);
        assertNull(server.findResourceInfo(first));
    }

    @Test
    public void deleteResourceEntryRemovesOnlyAVersionedEntryAfterADelay() throws Exception {
        // An entry and file shaped like a version, with the ,v7 suffix, are made by hand, so
        // deletion can be checked without a commit.
        File file = new File(wc, ".Dog,v7.cmap");
        Files.writeString(file.toPath(), "<cmap/>");
        ResourceInfo ri = new ResourceInfo(".Dog,v7", "", null, null, ResourceInfo.CMAP);
        ri.setNewResourceId(new ObjectId("dog,v7"));
        ri._filename = file.getName();
        ProjectManager.addResourceInfoToFolder(root, ri);
        // oldId has no version suffix, so its entry must stay. The versioned entry is removed only
        // after a delay, so it is still there right after the call.
        AuditService.getAuditService().deleteResourceEntry(oldId);
        AuditService.getAuditService().deleteResourceEntry(ri.getResourceId());
        assertNotNull(server.findResourceInfo(ri.getResourceId()));
        for (int i = 0; i < 60 && server.findResourceInfo(ri.getResourceId()) != null; i++)
            Thread.sleep(1000);
        assertNull(server.findResourceInfo(ri.getResourceId()));
        assertFalse(file.exists());
        // The extra second gives any delayed removal of oldId time to happen before its presence
        // is checked.
        Thread.sleep(1000);
        assertNotNull(server.findResourceInfo(oldId));
    }
}

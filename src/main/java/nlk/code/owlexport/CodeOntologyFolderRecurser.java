package nlk.code.owlexport;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import nlk.base.ConceptMap;
import nlk.base.GraphicalConceptMap;
import nlk.base.ResourceInfo;
import nlk.code.MonitoredTask;
import nlk.util.CMapComponent;

/**
 * Writes the concept maps of an ontology folder and its sub folders as one OWL document, on a
 * thread of its own with a progress dialog: each map as CodeCmapParser writes it, its relative
 * bare names (with no "" name space of its own) taken relative to the URL of the map's "owl" part.
 */
public class CodeOntologyFolderRecurser {
    private final ExportSessionManager _session;
    private final ResourceInfo _folder;
    private final OutputStream _out;
    private final String _rdfSyntax;
    /**
     * Public so callers can wait on it. It is set only by startRecursion and is null before that.
     */
    public Thread _thread;

    public CodeOntologyFolderRecurser(ExportSessionManager session, ResourceInfo folder, OutputStream out, String rdfSyntax) {
        _session = session;
        _folder = folder;
        _out = out;
        _rdfSyntax = rdfSyntax;
    }

    /** Starts writing; the document is complete, and the stream closed, when _thread ends. */
    public void startRecursion(String progressTitle) {
        // The maps are listed before the task starts, so the progress dialog knows the total
        // count.
        final Vector maps = new Vector();
        addMaps(_folder, maps);
        _thread = new MonitoredTask(null, progressTitle, "Exporting...", true, maps.size(), 500) {
            public void doTask() {
                OntModel all = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
                try {
                    // Cancelling stops after the current map; the maps read so far are still
                    // written, and the stream is closed.
                    for (int i = 0; i < maps.size() && !isCancelled(); i++) {
                        ResourceInfo ri = (ResourceInfo) maps.elementAt(i);
                        ConceptMap cm = (ConceptMap) _session._fetcher.getResourceReader(ri.getCachedServerId(),
                                ri.getCachedProjectId(), ri.getResourceId()).readResource();
                        // Without a "" name space, CodeCmapParser would give bare labels a plain
                        // "#". putIfAbsent keeps a map's own "" mapping.
                        if (cm.get("<namespace>") == null)
                            cm.put("<namespace>", new Hashtable());
                        ((Map) cm.get("<namespace>")).putIfAbsent("", "#");
                        ByteArrayOutputStream owl = new ByteArrayOutputStream();
                        // Each map is written to RDF/XML in memory and read back into one model;
                        // the caller's syntax is used only for the final write.
                        new CodeCmapParser(new CMapComponent((GraphicalConceptMap) cm.getSelectedGraphicalRepRef()), owl, "RDF/XML", false);
                        all.read(new ByteArrayInputStream(owl.toByteArray()), "");
                        updateProgress(i + 1, ri.getResourceName());
                    }
                    all.write(_out, _rdfSyntax);
                    // The stream is closed only when every step succeeds; any failure is rethrown
                    // unchecked on the task thread.
                    _out.close();
                } catch (Exception x) {
                    throw new IllegalStateException(x);
                }
            }
        }.getTaskThread();
        _thread.start();
    }

    private void addMaps(ResourceInfo folder, Vector maps) {
        // Folder contents are read with the guest user name and password.
        Vector entries = _session._fetcher.getFolderTOC(folder.getCachedServerId(), folder.getResourceId(), "guest", "guest", null);
        for (int i = 0; i < entries.size(); i++) {
            ResourceInfo ri = (ResourceInfo) entries.elementAt(i);
            // Sub folders are walked depth first, so their maps come at the folder's place in the
            // table order.
            if (ri.isFolder())
                addMaps(ri, maps);
            else if ("x-cmap".equals(ri.getResourceMIMETypeRef().getMajorType()))
                maps.add(ri);
        }
    }
}

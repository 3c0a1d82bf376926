/*
 * Searches the local root folder tree depth-first for a concept map whose default name space is a
 * prefix of a term URI, leaving exactly one segment after it. getCmapForURI starts from the root's
 * server and folder ids. find recurses into subfolders and returns the first match. show opens the
 * matching map and selects each concept whose label expands to the term.
 */
package nlk.code;

import core.base.Core;
import core.base.Module;

import java.util.Enumeration;
import java.util.Iterator;

import nlk.base.ConceptMap;
import nlk.base.GraphicalConcept;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReference;
import nlk.code.owlimport.NameSpaceTable;
import nlk.indexer.ShowResult;
import nlk.util.CMapComponent;
import nlk.util.FolderFetcher;

/**
 * Finds the concept map that defines an ontology term: the local map whose own default name space
 * ("" in its "<namespace>" table) is the term's name space. Can show the term: open that map with the
 * term's concept selected.
 */
public class ShowOntologyTerm {
    private final Core _core;
    private final Module _module;

    public ShowOntologyTerm(Core core, Module module) {
        _core = core;
        _module = module;
    }

    /** The reference of the map that defines the term, or null; with show, that map is also opened at the term. */
    public ResourceReference getCmapForURI(String termURI, boolean show) {
        // A new fetcher on each call; only folders reachable from the local root are searched.
        FolderFetcher ff = new FolderFetcher(_core, _module);
        ResourceInfo root = ff.getLocalInfo().getRootFolderInfo();
        return find(ff, root.getCachedServerId(), root.getResourceId(), termURI, show);
    }

    public void showURI(String termURI) {
        getCmapForURI(termURI, true);
    }

    private ResourceReference find(FolderFetcher ff, ObjectId serverId, ObjectId folderId, String termURI, boolean show) {
        // Each folder's listing is requested with guest credentials.
        for (Iterator i = ff.getFolderTOC(serverId, folderId, "guest", "guest", null).iterator(); i.hasNext();) {
            ResourceInfo ri = (ResourceInfo) i.next();
            try {
                if (ri.isFolder()) {
                    // A match in a subfolder ends the search, so earlier entries are searched
                    // before later siblings.
                    ResourceReference ref = find(ff, serverId, ri.getResourceId(), termURI, show);
                    if (ref != null)
                        return ref;
                } else if (ri.getResourceMIMETypeRef().getMajorType().equals("x-cmap")) {
                    // The map is read from the folder being listed, and that folderId goes into
                    // the returned reference.
                    ConceptMap cm = (ConceptMap) ff.getResourceReader(serverId, folderId, ri.getResourceId()).readResource();
                    String ns = NameSpaceTable.getMappingsFromCmap(cm).getMapping("");
                    if (ns != null && termURI.startsWith(ns) && termURI.substring(ns.length()).matches("[^#/]+")) {
                        if (show)
                            show(ri, termURI);
                        return new ResourceReference(serverId, folderId, ri.getResourceId());
                    }
                }
            } catch (Exception x) {
                // A failure on one entry is printed, and the scan goes on to the next entry.
                x.printStackTrace();
            }
        }
        return null;
    }

    private void show(ResourceInfo ri, String termURI) throws Exception {
        // Opens the map and works on the component in focus, reading the name space table again
        // from the opened map.
        CMapComponent cmc = new ShowResult(_core, _module).openCMap(ri, null, "").getCMapComponentInFocus();
        NameSpaceTable nameSpaces = NameSpaceTable.getMappingsFromCmap(cmc.getGraphicalConceptMapRef().getConceptMapRef());
        for (Enumeration e = cmc.getGraphicalEntities(); e.hasMoreElements();) {
            Object g = e.nextElement();
            if (g instanceof GraphicalConcept) {
                String label = ((GraphicalConcept) g).getConceptRef().getLabel();
                int colon = label.indexOf(':');
                // A label prefix:name expands through that prefix's name space, and a plain label
                // through the default one. A label starting with ':' counts as plain. Every
                // matching concept is selected, not only the first.
                if (termURI.equals(colon > 0 ? nameSpaces.getMapping(label.substring(0, colon)) + label.substring(colon + 1)
                        : nameSpaces.getMapping("") + label))
                    cmc.select((GraphicalConcept) g, false);
            }
        }
    }
}

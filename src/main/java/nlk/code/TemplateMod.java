/*
 * Finds template maps on the local server and copies a dropped template into an open map.
 * getTemplates turns query hits into resource infos keyed by name, and getKeyVector sorts those
 * names for display. initialize must store the core before addEvtHandlers registers
 * handleDroppedObjectEvt. That handler reads the template, recreates its nodes through the create
 * helpers, reconnects the copies and merges the template's name space prefixes into the target
 * map.
 */
package nlk.code;

import core.base.Core;
import core.base.Module;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.GraphicalConnection;
import nlk.base.GraphicalLinkingPhrase;
import nlk.base.GraphicalNode;
import nlk.base.LinkingPhrase;
import nlk.base.MIMEType;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.code.owlimport.NameSpaceTable;
import nlk.event.cmap.CMapDroppedObjectEvt;
import nlk.indexer.CMQuery;
import nlk.indexer.ResourceSearchResult;
import nlk.resio.PrivServer;
import nlk.util.CMapComponent;

/**
 * The template maps: finds them on the local server, builds their nodes and connections, and
 * copies a template dropped on a map (dragged from a TemplateDNDList) into that map at the drop
 * point.
 */
public class TemplateMod implements Module {
  public static final MIMEType MIMETYPE_TEMPLATE = new MIMEType("x-cmap", "x-template");
  /**
   * Set by the constructor, so getTemplateMod returns the most recently built instance, or null
   * before any is built.
   */
  private static TemplateMod _templateMod;
  private Core _core;

  public TemplateMod() {
    _templateMod = this;
  }

  public static TemplateMod getTemplateMod() {
    return _templateMod;
  }

  /** The local template maps whose properties match every "key:value" term of the query, by name. */
  public Hashtable getTemplates(String query) {
    Vector found = new Vector();
    // Fills found with search hits; each is cast to ResourceSearchResult below.
    CMQuery.submitAll(query, found);
    Hashtable templates = new Hashtable();
    for (Object r : found) {
      ResourceInfo ri = PrivServer.getPrivServer().findResourceInfo(new ObjectId(((ResourceSearchResult) r).getRid()));
      // Hits of other MIME types are skipped; a later template with the same name replaces an
      // earlier one in the table.
      if (MIMETYPE_TEMPLATE.equals(ri.getResourceMIMETypeRef()))
        templates.put(ri.getResourceName(), ri);
    }
    return templates;
  }

  /** The names of a table of templates, sorted. */
  public Vector getKeyVector(Hashtable templates) {
    Vector names = new Vector(templates.keySet());
    Collections.sort(names);
    return names;
  }

  public GraphicalConcept createGraphicalConcept(CMapComponent cmc, String label, Point p, ObjectId id) {
    return (GraphicalConcept) add(cmc, new GraphicalConcept(new Concept(label)), p, id);
  }

  public GraphicalLinkingPhrase createGraphicalLinkingPhrase(CMapComponent cmc, String label, Point p, ObjectId id) {
    ConceptMap cmap = cmc.getGraphicalConceptMapRef().getConceptMapRef();
    return (GraphicalLinkingPhrase) add(cmc, new GraphicalLinkingPhrase(new LinkingPhrase(cmap, label)), p, id);
  }

  /**
   * The id is stored on the node and also passed to addEntity; the drop handler passes centre
   * points here.
   */
  private static GraphicalNode add(CMapComponent cmc, GraphicalNode n, Point p, ObjectId id) {
    n._id = id;
    n.setX(p.x);
    n.setY(p.y);
    cmc.addEntity(n, id);
    return n;
  }

  /**
   * Unlike add, the id goes only to addEntity and is not set on the connection.
   */
  public GraphicalConnection createGraphicalConnection(CMapComponent cmc, GraphicalNode from, GraphicalNode to, ObjectId id) {
    GraphicalConnection c = new GraphicalConnection(from, to);
    cmc.addEntity(c, id);
    return c;
  }

  /** A dropped template: its nodes and connections copied into the map, their top left at the drop point. */
  public void handleDroppedObjectEvt(CMapDroppedObjectEvt e) throws Exception {
    Transferable t = e._dtde.getTransferable();
    // Returns if another handler already took the drop or the data is not a template. Marking the
    // event at the next step stops later handlers from copying it again.
    if (e._bWasHandledAlready || !t.isDataFlavorSupported(TemplateDNDList.TEMPLATE_FLAVOR))
      return;
    e._bWasHandledAlready = true;
    ResourceInfo ri = (ResourceInfo) t.getTransferData(TemplateDNDList.TEMPLATE_FLAVOR);
    ConceptMap template = (ConceptMap) PrivServer.getPrivServer().getResourceReader(ri.getCachedProjectId(),
        ri.getResourceId(), null).readResource();
    List entities = Collections.list(new CMapComponent((GraphicalConceptMap) template.getSelectedGraphicalRepRef())
        .getGraphicalEntities());
    // Union of all node bounds. For example, nodes (10,20,40,10) and (100,50,30,10) give
    // (10,20,120,40). With no nodes it stays null, but the copy loop then never reads it.
    Rectangle all = null;
    for (Object g : entities)
      if (g instanceof GraphicalNode)
        all = all == null ? ((GraphicalNode) g).getBounds() : all.union(((GraphicalNode) g).getBounds());
    // Drop location converted from component to map coordinates.
    Point drop = e._cmc.ComponentToMap(e._dtde.getLocation());
    // Template node to copy. The whole map must be filled before the connection loop looks up both
    // ends.
    Map<Object, GraphicalNode> copies = new HashMap<>();
    for (Object g : entities)
      if (g instanceof GraphicalNode) {
        GraphicalNode n = (GraphicalNode) g;
        Rectangle b = n.getBounds();
        // Keeps each centre's offset from the union's corner. For example, a centre of (30,25)
        // with a drop at (200,300) gives (200+30-10, 300+25-20) = (220,305).
        Point p = new Point(drop.x + (int) b.getCenterX() - all.x, drop.y + (int) b.getCenterY() - all.y);
        // Any node that is not a concept is copied as a linking phrase; each copy gets a fresh id.
        GraphicalNode copy = n instanceof GraphicalConcept ? createGraphicalConcept(e._cmc, n.getNodeLabel(), p, new ObjectId())
            : createGraphicalLinkingPhrase(e._cmc, n.getNodeLabel(), p, new ObjectId());
        copy.setStyleSheet(n.getStyleSheet());
        copy.getNodeRef().put("COMMENT_DISPLAY", n.getNodeRef().get("COMMENT_DISPLAY"));
        copies.put(n, copy);
      }
    // Connections are copied after all nodes so that both ends already exist, and each keeps its
    // style sheet.
    for (Object g : entities)
      if (g instanceof GraphicalConnection)
        createGraphicalConnection(e._cmc, copies.get(((GraphicalConnection) g)._from), copies.get(((GraphicalConnection) g)._to),
            new ObjectId()).setStyleSheet(((GraphicalConnection) g).getStyleSheet());
    // the template's prefixes that the map lacks
    ConceptMap cmap = e._cmc.getGraphicalConceptMapRef().getConceptMapRef();
    NameSpaceTable nameSpaces = NameSpaceTable.getMappingsFromCmap(cmap);
    Map templateNameSpaces = (Map) template.get("<namespace>");
    // A missing table contributes nothing; prefixes the map already has keep their own name space.
    for (Object prefix : templateNameSpaces == null ? Collections.emptySet() : templateNameSpaces.keySet())
      if (nameSpaces.getMapping((String) prefix) == null)
        nameSpaces.addMapping((String) prefix, (String) templateNameSpaces.get(prefix));
    // Writes the merged table back to the map.
    NameSpaceTable.addMappingsToCmap(nameSpaces, cmap);
  }

  public void initialize(Core core) throws Exception {
    // Must run before addEvtHandlers, which uses _core.
    _core = core;
  }

  public void addEvtHandlers() throws Exception {
    // Priority 5 for the drop event; the handled flag shared with other handlers decides who
    // copies.
    _core.registerForModuleEvt(this, new CMapDroppedObjectEvt(), this, "handleDroppedObjectEvt", 5);
  }

  public String getName() {
    return "Templates";
  }

  public String getVersion() {
    return "1.0";
  }

  public String getDescription() {
    return "Finds template maps and copies a dropped template into a map";
  }

  public String getAuthorAddress() {
    return "";
  }

  public void registerDSTypes() throws Exception {
  }

  public void registerPopupTypes() throws Exception {
  }

  public void addMenus() throws Exception {
  }

  public void addDSInstances() throws Exception {
  }

  public void getFromCore() throws Exception {
  }

  public void initCompleted() {
  }

  public boolean okToTerminate() {
    // Never blocks termination.
    return true;
  }

  public void preliminaryCleanup() throws Exception {
  }

  public void finalCleanup() {
  }
}

package nlk.code.inst;

import core.base.Core;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

import nlk.base.Concept;
import nlk.base.Connection;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConnection;
import nlk.base.GraphicalEntity;
import nlk.base.GraphicalLinkingPhrase;
import nlk.base.GraphicalNode;
import nlk.base.LinkingPhrase;
import nlk.base.Node;
import nlk.base.StyleSheet;
import nlk.code.CodeStyles;
import nlk.util.CMapComponent;

/**
 * Finds and builds propositions (concept, linking phrase, concept) in a map: concepts by their
 * label (the display name of an id: the part after '#'), phrases among a concept's connections,
 * and new nodes placed below the map's lowest node. The map is changed on the Swing thread.
 */
public class InstancePropositionHelper {
  private final CMapComponent _cmc;

  public InstancePropositionHelper(CMapComponent cmc, Core core) {
    _cmc = cmc;
  }

  /**
   * Draws subject -property-> value, each node by its display name, reusing the concepts already
   * there; the value is styled by its type ("literal", "class", or an individual for "resource",
   * "anon" and "uriresource").
   */
  public void insertProposition(String subjectURI, String propertyURI, String value, String type) {
    // An existing concept is reused as it is, so these styles apply only to newly made concepts.
    GraphicalConcept subject = conceptFor(subjectURI, CodeStyles.getIndividualNodeStyles());
    GraphicalConcept object = conceptFor(value, type.equals("literal") ? CodeStyles.getLiteralNodeStyles()
        : type.equals("class") ? CodeStyles.getClassNodeStyles() : CodeStyles.getIndividualNodeStyles());
    String property = displayName(propertyURI);
    // A match counts only if the phrase -> object connection is drawn; the subject -> phrase
    // connection is not checked.
    for (Object c : Collections.list(subject.getConceptRef().getOutgoingConnectionRefs())) {
      Node lp = ((Connection) c).getSecondNodeRef();
      if (lp instanceof LinkingPhrase && lp.getLabel().equals(property)
          && findConnections(subject.getConceptRef(), (LinkingPhrase) lp, object.getConceptRef())[1] != null)
        return;
    }
    // A match found above ends the method, so reaching here always draws a new phrase, with the
    // full property id kept under COMMENT_DISPLAY.
    GraphicalLinkingPhrase glp = new GraphicalLinkingPhrase(new LinkingPhrase(_cmc.getGraphicalConceptMapRef().getConceptMapRef(), property));
    glp.getNodeRef().put("COMMENT_DISPLAY", propertyURI);
    // The phrase is not on the map yet, so connect places it before drawing the connection.
    addChildNode(subject, glp).setStyleSheet(CodeStyles.getPropertyConnectionsStyles());
    addParentNode(glp, object).setStyleSheet(CodeStyles.getPropertyConnectionsStyles());
  }

  private GraphicalConcept conceptFor(String uri, StyleSheet style) {
    // Matching is by display name only, so two ids ending in the same name share one concept.
    Concept c = findMatchingConcept(displayName(uri));
    if (c != null)
      return (GraphicalConcept) c.getGraphicalRepRefs().nextElement();
    GraphicalConcept gc = new GraphicalConcept(new Concept(displayName(uri)));
    gc.getConceptRef().put("COMMENT_DISPLAY", uri);
    gc.setStyleSheet(style);
    addConcept(gc);
    return gc;
  }

  private static String displayName(String id) {
    // An id without '#' is returned whole, since lastIndexOf gives -1; "a#b#Person" gives
    // "Person".
    return id.substring(id.lastIndexOf('#') + 1);
  }

  /** The nested ("big") concept of that label, or null. */
  public Concept findBNMatchingConcept(String id) {
    return find(id, true);
  }

  /** The concept of that label, or null. */
  public Concept findMatchingConcept(String id) {
    return find(id, false);
  }

  /**
   * The first concept in the map's enumeration order wins; labels must match exactly.
   */
  private Concept find(String label, boolean bigNode) {
    for (Enumeration e = _cmc.getGraphicalConceptMapRef().getConceptMapRef().getConceptRefs(); e.hasMoreElements(); ) {
      Concept c = (Concept) e.nextElement();
      if (c.getLabel().equals(label) && (!bigNode || c.isBigNode()))
        return c;
    }
    return null;
  }

  /** Adds a concept, below the map's lowest node. */
  public void addConcept(GraphicalConcept gc) {
    add(gc);
  }

  private void add(GraphicalNode n) {
    // Starting at 0, an empty map puts the node at y 40; a lowest node at y 200 with height 30
    // gives y 270.
    int bottom = 0;
    for (Enumeration e = _cmc.getGraphicalEntities(); e.hasMoreElements(); ) {
      GraphicalEntity g = (GraphicalEntity) e.nextElement();
      if (g instanceof GraphicalNode)
        bottom = Math.max(bottom, ((GraphicalNode) g).getBounds().y + ((GraphicalNode) g).getBounds().height);
    }
    n.setX(100);
    n.setY(bottom + 40);
    addEntity(n);
  }

  /** Adds to the map on the Swing thread. */
  private void addEntity(GraphicalEntity e) {
    try {
      // invokeAndWait throws when called on the dispatch thread itself, so that case adds
      // directly.
      if (SwingUtilities.isEventDispatchThread())
        _cmc.addEntity(e, null);
      else
        SwingUtilities.invokeAndWait(() -> _cmc.addEntity(e, null));
    } catch (Exception x) {
      // Interruption or a failure inside addEntity is rethrown unchecked.
      throw new IllegalStateException(x);
    }
  }

  /**
   * The first linking phrase of that label among connections: their first nodes when incoming is
   * set, else their second nodes.
   */
  public LinkingPhrase findLinkingPhrase(String label, Enumeration connections, boolean incoming) {
    while (connections.hasMoreElements()) {
      Connection c = (Connection) connections.nextElement();
      Node n = incoming ? c.getFirstNodeRef() : c.getSecondNodeRef();
      if (n instanceof LinkingPhrase && n.getLabel().equals(label))
        return (LinkingPhrase) n;
    }
    return null;
  }

  /** Connects a concept to a linking phrase, adding the phrase to the map if it is not there. */
  public GraphicalConnection addChildNode(GraphicalConcept parent, GraphicalLinkingPhrase child) {
    return connect(parent, child);
  }

  /** Connects a linking phrase to a concept, adding the phrase to the map if it is not there. */
  public GraphicalConnection addParentNode(GraphicalLinkingPhrase parent, GraphicalConcept child) {
    return connect(parent, child);
  }

  private GraphicalConnection connect(GraphicalNode from, GraphicalNode to) {
    // Each node not yet on a map is placed first, so both ends exist before the connection is
    // added.
    for (GraphicalNode n : new GraphicalNode[] {from, to})
      if (n.getGraphicalConceptMapRef() == null)
        add(n);
    GraphicalConnection c = new GraphicalConnection(from, to);
    addEntity(c);
    return c;
  }

  /** The drawn connections from -&gt; lp and lp -&gt; to; null where there is none. */
  public GraphicalConnection[] findConnections(Concept from, LinkingPhrase lp, Concept to) {
    // Every entity is scanned; if several connections match, the last one found is kept.
    GraphicalConnection[] found = new GraphicalConnection[2];
    for (Enumeration e = _cmc.getGraphicalEntities(); e.hasMoreElements(); ) {
      GraphicalEntity g = (GraphicalEntity) e.nextElement();
      if (g instanceof GraphicalConnection) {
        GraphicalConnection c = (GraphicalConnection) g;
        if (c._from.getNodeRef() == from && c._to.getNodeRef() == lp)
          found[0] = c;
        if (c._from.getNodeRef() == lp && c._to.getNodeRef() == to)
          found[1] = c;
      }
    }
    return found;
  }
}

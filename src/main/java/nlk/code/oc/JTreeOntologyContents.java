/*
 * Builds a Swing JTree view of the ontology held by an OntologyContentsManager and its LintPellet
 * model, and lets users drag tree entries out as strings tagged with a DataFlavor. The constructor
 * classifies the model and looks up owl:Thing and owl:Nothing. getOntologyContents then builds and
 * caches the tree in one of three layouts: "hierarchy", "classprop", or flat for any other type.
 * The hierarchy layouts store sets of equivalent OntResources in nodes, so buildClassHierarchy
 * must fill unsetConcepts before createClassTree or PrefixTreeCellRenderer read it. makeComponent
 * registers a drag gesture recognizer, which calls dragGestureRecognized; that method picks a
 * flavor by finding which category node is an ancestor of the dragged node.
 */
package nlk.code.oc;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.OWL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import nlk.code.lint.LintPellet;

/**
 * Uses JTree to display the current ontology contents.
 * 
 * It implements DragSourceListener and DragGestureListener to support drag and drop from the tree
 * onto menus, etc.
 * 
 */
public class JTreeOntologyContents implements OntologyContents, DragSourceListener, DragGestureListener {

    /**
     * Label of the root node shown above the category nodes.
     */
    protected String _qn;
    protected JTree _tree;

    protected OntModel myPelletModel;
    protected LintPellet myLintPellet;

    /**
     * Named classes equivalent to owl:Nothing (unsatisfiable ones). It is null until
     * buildClassHierarchy runs and is read by createClassTree and by the renderer for OntResource
     * nodes.
     */
    protected Set unsetConcepts;
    protected OntologyContentsManager _myOntologyContentsManager;

    /**
     * Category nodes. dragGestureRecognized compares ancestors against them by identity, so they
     * must be the very instances placed in the tree. The three below stay null outside the flat
     * layout.
     */
    protected DefaultMutableTreeNode _classNode;
    protected DefaultMutableTreeNode _indivNode = null;
    protected DefaultMutableTreeNode _dataPropNode = null;
    protected DefaultMutableTreeNode _objPropNode = null;

    OntClass owlThing; // maybe useful in some routines
    OntClass owlNothing; // maybe useful in some routines

    /**
     * Layout selector: "hierarchy", "classprop", or anything else for the flat lists.
     */
    String _type = "flat";

    /**
     * Classification is requested before owl:Thing and owl:Nothing are fetched, so every tree
     * built afterwards reads the model after that step.
     */
    public JTreeOntologyContents(String qn, String type, OntologyContentsManager myOntologyContentsManager) {

	_myOntologyContentsManager = myOntologyContentsManager;
	this._qn = qn;
	_type = type;

	myLintPellet = myOntologyContentsManager.getLintPellet();
	myPelletModel = myLintPellet.getPelletModel();
	myLintPellet.classifyModel();
	owlThing = myPelletModel.getOntClass(OWL.Thing.getURI());
	owlNothing = myPelletModel.getOntClass(OWL.Nothing.getURI());
    }

    /**
     * Builds the tree on the first call only. Later calls return the same cached JTree, so model
     * changes after that first call do not show up.
     */
    public JComponent getOntologyContents() {

	if (_tree != null)
	    return _tree;
	_classNode = new DefaultMutableTreeNode("Classes");
	if (_type.equals("hierarchy")) {
	    buildClassHierarchy(_classNode);

	} else if (_type.equals("classprop")) {
	    // Same hierarchy as above. createClassTree checks _type itself and adds predicate/object
	    // child nodes to each subclass in this mode.
	    buildClassHierarchy(_classNode);

	} else { // flat
	    // Only the flat layout creates these three nodes. Their null state in the other layouts
	    // keeps makeComponent from adding them.
	    _indivNode = new DefaultMutableTreeNode("Individuals");
	    _dataPropNode = new DefaultMutableTreeNode("Datatype Properties");
	    _objPropNode = new DefaultMutableTreeNode("Object Properties");

	    addToNode(_classNode, sortExtendedIterator(_myOntologyContentsManager.getAllClasses()));
	    addToNode(_indivNode, sortExtendedIterator(_myOntologyContentsManager.getAllInstances()));
	    addToNode(_dataPropNode, sortExtendedIterator(_myOntologyContentsManager.getDatatypeProperties()));
	    addToNode(_objPropNode, sortExtendedIterator(_myOntologyContentsManager.getObjectProperties()));
	}

	// The root is labelled with _qn and receives whichever category nodes are non-null, in
	// makeComponent.
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(_qn);
	makeComponent(rootNode);
	return _tree;
    }

    /**
     * Returns a new detached tree of every class, sorted by local name, each with its properties
     * as children. It also reassigns the shared _classNode field, which dragGestureRecognized uses
     * to choose the class flavor.
     */
    public DefaultMutableTreeNode getAlignmentTree(String topName) {

	_classNode = new DefaultMutableTreeNode(topName);

	Vector nodes = sortExtendedIterator(_myOntologyContentsManager.getAllClasses());

	for (int i = 0; i < nodes.size(); i++)
	    _classNode.add(getNodeAndProperties((String) nodes.elementAt(i)));

	return _classNode;
    }

    /**
     * Leaf children hold property URIs as Strings, taken from whatever set LintPellet reports for
     * the class URI. An empty set yields a childless node.
     */
    private DefaultMutableTreeNode getNodeAndProperties(String uri) {
	DefaultMutableTreeNode node = new DefaultMutableTreeNode(uri);
	Set props = myLintPellet.getProperties(uri);
	Iterator iterator = props.iterator();
	while (iterator.hasNext()) {
	    Property p = (Property) iterator.next();
	    node.add(new DefaultMutableTreeNode(p.getURI()));
	}

	return node;

    }

    // All the methods that return "OntologyContents" are simply returning the same JTree since
    // the JTree implementation does no "learning".
    public JComponent getExistingOntologyInformationForClass(String conceptName, Set conceptSuperclasses) {
	return getOntologyContents();
    }

    public JComponent getExistingOntologyInformationForInstance(String conceptName, Set conceptTypes, HashMap propertiesValues) {
	return getOntologyContents();
    }

    public JComponent getExistingOntologyInformationForProperty(String conceptName, Set conceptSuperProperties, String propertyDomain,
	    String propertyRange, String myContext) {
	return getOntologyContents();
    }

    public JComponent getPossibleOntologyContentsForClass(String conceptName, Set conceptSuperclasses) {
	return getOntologyContents();
    }

    public JComponent getPossibleOntologyContentsForInstance(String conceptName, Set conceptTypes, HashMap propertiesValues) {
	return getOntologyContents();
    }

    public JComponent getPossibleOntologyContentsForProperty(String conceptName, Set conceptSuperProperties, String propertyDomain,
	    String propertyRange, String myContext) {
	return getOntologyContents();
    }

    /**
     * Category nodes are attached in a fixed order: Classes, Individuals, Datatype Properties,
     * Object Properties. Null ones are skipped, so the hierarchy layouts show only Classes.
     */
    private void makeComponent(DefaultMutableTreeNode rootNode) {

	if (_classNode != null)
	    rootNode.add(_classNode);
	if (_indivNode != null)
	    rootNode.add(_indivNode);
	if (_dataPropNode != null)
	    rootNode.add(_dataPropNode);
	if (_objPropNode != null)
	    rootNode.add(_objPropNode);

	_tree = new JTree(rootNode);
	// Registration with the shared ToolTipManager is needed for the tooltips the renderers set to
	// appear on a JTree.
	ToolTipManager.sharedInstance().registerComponent(_tree);
	_tree.setVisible(true);
	_tree.setRootVisible(true);
	_tree.setCellRenderer(new PrefixTreeCellRenderer());

	/************************************************************************
	 * DragSource.getDefaultDragSource() returns the default DragSource. dragGestureRecognized() will be called when a DragGesture is recognized (i.e.
	 * if someone drags this tree). The second argument, DnDConstants.ACTION_COPY, indicates that the dragSource only allows copying.
	 *************************************************************************/
	DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(_tree, DnDConstants.ACTION_COPY, this);

    }

    public class URLTreeCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
		boolean hasFocus) {

	    Object displayValue = value;

	    if (value instanceof DefaultMutableTreeNode) {
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) value;
		// Assumes every node's user object is a String. A Set user object would throw
		// ClassCastException here.
		String label = (String) dmtn.getUserObject();
		int pos = label.indexOf("#");
		if (pos >= 0)
		    displayValue = label.substring(pos + 1);

		if (leaf)
		    this.setToolTipText(label);
	    }

	    return super.getTreeCellRendererComponent(tree, displayValue, selected, expanded, leaf, row, hasFocus);
	}
    }

    /**
     * Renderer used by makeComponent. It accepts String nodes and Set nodes of equivalent
     * OntResources, and returns the plain super rendering for any other user object.
     */
    public class PrefixTreeCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
		boolean hasFocus) {

	    // The super call resets text, icon and foreground on each call, so the red set below does
	    // not carry over to the next cell painted with this shared component.
	    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    Object nodeUserObject = node.getUserObject();
	    Set setNodeUserObject;

	    // A String is wrapped in a one-element set, so both kinds of user object go through the
	    // same labelling steps below. The set must be non-empty, because its first element is read
	    // without a check.
	    if (nodeUserObject instanceof Set) // set of equivalent resources
		setNodeUserObject = (Set) node.getUserObject();

	    else if (nodeUserObject instanceof String) {
		setNodeUserObject = new HashSet();
		setNodeUserObject.add(nodeUserObject);
	    }

	    else
		return this;

	    String label = "";

	    if (setNodeUserObject.size() > 1)
		label += "[";
	    Iterator setNodeUserObjectIT = setNodeUserObject.iterator();
	    Object firstUserObject = setNodeUserObjectIT.next();
	    if (firstUserObject instanceof String) {
		label = (String) firstUserObject;
		int pos = label.indexOf("#");
		if (pos >= 0)
		    label = label.substring(pos + 1);

		if (leaf)
		    this.setToolTipText(label);

	    } else { // assumes OntResource
		OntResource first = (OntResource) firstUserObject;
		// shortForm maps the URI through the model's prefixes. Under an empty prefix it yields
		// ":Car", and the leading colon is stripped further down.
		String firstLabel = myPelletModel.shortForm(first.getURI());
		int pos = firstLabel.indexOf("#");
		if (pos >= 0)
		    firstLabel = firstLabel.substring(pos + 1);
		label += firstLabel;

		if (leaf)
		    this.setToolTipText(label);

		// Unsatisfiable classes, those equivalent to owl:Nothing, are painted red.
		if (unsetConcepts.contains(first))
		    setForeground(Color.RED);
	    }

	    // Remaining equivalents are appended after " = ". For {A, B} with short forms ":A" and
	    // ":B" the label becomes "[:A = :B]". Which member comes first depends on the set's
	    // iteration order.
	    while (setNodeUserObjectIT.hasNext()) {
		OntResource c = (OntResource) setNodeUserObjectIT.next();
		label += " = ";
		label += myPelletModel.shortForm(c.getURI());
	    }

	    if (setNodeUserObject.size() > 1)
		label += "]";
	    // A singleton ":Car" becomes "Car". Only a leading colon is removed, so one inside
	    // brackets stays.
	    if (label.startsWith(":"))
		label = label.substring(1);

	    setText(label);
	    setIcon(getDefaultClosedIcon());
	    return this;
	}
    }

    /**************************************************************************************************
     * 
     * Builds tree nodes given a treenode and a vector.
     * 
     **************************************************************************************************/
    private void addToNode(DefaultMutableTreeNode treeNode, Vector v) {

	// A null vector adds nothing. Each element becomes a leaf holding its toString() form, and
	// anonymous OntClass elements are skipped.
	if (v != null)
	    for (int i = 0; i < v.size(); i++) {
		Object o = v.elementAt(i);
		if ((o instanceof OntClass && ((OntClass) o).isAnon()))
		    continue;

		treeNode.add(new DefaultMutableTreeNode(o.toString()));
	    }
    }

    /**************************************************************************************************
     * UTILITY METHODS:
     * 
     * sortExtendedIterator: collects the string forms of the items of an ExtendedIterator into a Vector and imposes an
     * alphabetical order on them (classes, properties, etc.). Returns null for a null iterator.
     * 
     **************************************************************************************************/
    private Vector sortExtendedIterator(ExtendedIterator eiToBeSorted) {

	// Drains the iterator, so it cannot be reused. Items are stored as their toString() forms,
	// which is why the comparator can cast them to String.
	if (eiToBeSorted != null) {
	    Vector v = new Vector();
	    while (eiToBeSorted.hasNext()) {
		Object o = eiToBeSorted.next();
		v.add(o.toString());
	    }
	    Collections.sort(v, new StripPrefixComparator());
	    return v;
	} else
	    return null;
    }

    /**************************************************************************************************
     * Allows Vector to be sorted in alphabetical order, ignoring case and the part before the '#' sign.
     **************************************************************************************************/
    public class StripPrefixComparator implements Comparator {

	// Removes the part of the URI before the '#' sign
	public String removePrefix(String s) {
	    // Only the first '#' counts, and a string without one is compared whole.
	    int hashPos = s.indexOf("#");
	    if (hashPos < 0)
		return s;
	    return s.substring(hashPos + 1);
	}

	public int compare(Object o1, Object o2) {
	    String s1 = removePrefix((String) o1);
	    String s2 = removePrefix((String) o2);
	    return (s1.toLowerCase()).compareTo(s2.toLowerCase());
	}
    }

    /**
     * The order matters: unsetConcepts is filled first because createClassTree consults it to
     * leave unsatisfiable classes out of the Thing subtree. Those classes are then gathered under
     * a single Nothing node.
     */
    private void buildClassHierarchy(DefaultMutableTreeNode classNode) {
	unsetConcepts = collectOntResources(owlNothing.listEquivalentClasses());
	DefaultMutableTreeNode thing = createClassTree(owlThing);

	Iterator i = unsetConcepts.iterator();
	if (i.hasNext()) {
	    DefaultMutableTreeNode nothing = createSingletonNode(owlNothing);
	    while (i.hasNext()) {
		// put all unsatisfiable classes under Nothing
		OntClass unsat = (OntClass) i.next();
		// owl:Nothing is equivalent to itself, so it may appear in its own equivalent list. It is
		// skipped so it does not nest under its own node.
		if (unsat.equals(owlNothing)) {
		    continue;
		}
		DefaultMutableTreeNode node = createSingletonNode(unsat);
		nothing.add(node);
	    }
	    // The Nothing node is added only when at least one equivalent class was reported.
	    thing.add(nothing); // put the Nothing node under Thing
	}
	classNode.add(thing);
    }

    /**
     * Consumes the iterator. Anonymous resources are dropped, and duplicates collapse because a
     * HashSet is used.
     */
    private Set collectOntResources(Iterator i) {
	Set set = new HashSet();
	while (i.hasNext()) {
	    OntResource res = (OntResource) i.next();
	    if (res.isAnon()) { // skip _anonymous_ classes, these are complex conditions
		continue;
	    }
	    set.add(res);
	}
	return set;
    }

    /**
     * Recursively builds the subtree under cls. It returns null for an unsatisfiable class, and
     * the caller must skip that null.
     */
    DefaultMutableTreeNode createClassTree(OntClass cls) {
	if (unsetConcepts.contains(cls)) {
	    return null;
	}
	DefaultMutableTreeNode root = createClassNode(cls);
	Set processedSubs = new HashSet();

	// Only direct subclasses are listed, and each one is expanded by recursion, so every level of
	// the hierarchy appears once under its direct parent.
	Iterator subs = cls.listSubClasses(true);
	while (subs.hasNext()) {

	    OntClass sub = (OntClass) subs.next();
	    // processedSubs stops a class from being added a second time when it is an equivalent of a
	    // subclass already placed under this root.
	    if (sub.isAnon() || processedSubs.contains(sub)) {
		continue;
	    }

	    DefaultMutableTreeNode node = createClassTree(sub);

	    // In "classprop" mode, each statement about the subclass whose predicate URI starts with a
	    // selected ontology URL becomes a predicate node with the object as its child. That node
	    // is attached to the subclass node (an unsatisfiable subclass has none and is skipped).
	    if (_type.equals("classprop") && node != null) {
		StmtIterator si = sub.listProperties();
		while (si.hasNext()) {
		    com.hp.hpl.jena.rdf.model.Statement st = si.nextStatement();
		    Triple trip = st.asTriple();
		    com.hp.hpl.jena.graph.Node obj = trip.getObject();
		    com.hp.hpl.jena.graph.Node pred = trip.getPredicate();
		    myPelletModel.shortForm(pred.toString());

		    // only show properties from the currently selected ontologies
		    Iterator iterator = _myOntologyContentsManager._currentlySelectedOntURLs.iterator();
		    while (iterator.hasNext()) {
			String url = (String) iterator.next();
			if (pred.toString().startsWith(url)) {
			    DefaultMutableTreeNode predNode = new DefaultMutableTreeNode(pred.toString());
			    predNode.add(new DefaultMutableTreeNode(obj.toString()));
			    node.add(predNode);
			}
		    }
		}
	    }

	    if (node != null) {
		root.add(node);
		// The node's user object is the equivalence set from createClassNode. All its members are
		// recorded so they are not added again as separate siblings.
		processedSubs.addAll((Set) node.getUserObject());
	    }
	}

	// Instances the model reports for cls become single-element Set leaves under the class node.
	subs = cls.listInstances();
	while (subs.hasNext()) {
	    OntResource sub = (OntResource) subs.next();
	    DefaultMutableTreeNode instNode = createSingletonNode(sub);
	    root.add(instNode);
	}

	return root;
    }

    /**
     * A singleton set keeps the user-object shape that PrefixTreeCellRenderer and
     * dragGestureRecognized expect for OntResource nodes.
     */
    DefaultMutableTreeNode createSingletonNode(OntResource cls) {
	return new DefaultMutableTreeNode(Collections.singleton(cls));
    }

    /**
     * The node holds the set of named equivalents reported for cls. The renderer joins them with "
     * = ", and the drag code sends the first one.
     */
    DefaultMutableTreeNode createClassNode(OntClass cls) {
	Set eqs = collectOntResources(cls.listEquivalentClasses());
	return new DefaultMutableTreeNode(eqs);
    }

    // must implement DragGestureListener
    // this is the callback that actually creates our transferable object of the appropriate DataFlavor type.
    public void dragGestureRecognized(DragGestureEvent e) {

	// Finds the node under the drag start point. A gesture that starts off any row yields no path
	// and no drag.
	Point ptDragOrigin = e.getDragOrigin();
	TreePath path = _tree.getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
	if (path == null) {
	    return;
	}
	DefaultMutableTreeNode dragNode = (DefaultMutableTreeNode) path.getLastPathComponent();
	if (dragNode != null) {
	    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) dragNode.getParent();
	    if (parent != null) {
		Vector parentsVisited = new Vector();
		DataFlavor flavor = null;
		// Walks up the ancestors until a category node fixes the flavor, stopping before the root.
		// Dragging a class in the flat layout (root > Classes > Car) finds _classNode and gives
		// the class flavor. Dragging "Classes" itself has the root as its parent, so the loop
		// never runs and no drag starts. In the hierarchy layouts every descendant of Classes,
		// including instances, gets the class flavor.
		while (parent.getParent() != null && !parentsVisited.contains(parent) && flavor == null) {
		    parentsVisited.add(parent);
		    if (parent == _classNode) // an ancestor of the node we are dragging is the "Class" node, so dragging a class
			flavor = OntologyClassURLFlavor;
		    else if (parent == _indivNode) // an ancestor is the "Individual" node, so dragging an instance
			flavor = OntologyIndividualURLFlavor;
		    else if (parent == _dataPropNode)
			flavor = OntologyDatatypePropertyURLFlavor;
		    else if (parent == _objPropNode)
			flavor = OntologyObjectPropertyURLFlavor;
		    parent = (DefaultMutableTreeNode) parent.getParent();
		}

		if (flavor != null) {
		    Object dragObject = dragNode.getUserObject();
		    String transferString = "";
		    // Set nodes send the toString() of their first member. String nodes send the string
		    // unchanged.
		    if (dragObject instanceof Set) {
			OntResource res = (OntResource) ((Set) dragObject).iterator().next();
			transferString = res.toString();
		    } else {
			transferString = (String) dragObject;
		    }
		    OntologyTransferable transferable = new OntologyTransferable(transferString, flavor);
		    e.startDrag(null, // DragCursor
			    transferable, this); // DragSourceListener (this class)
		}
	    }
	}
    }

    /**
     * Custom MIME types, one per category. Drop targets must use these same static instances, or
     * equal ones, to accept the data.
     */
    public static final DataFlavor OntologyClassURLFlavor = new DataFlavor("x-ontology-url/x-class", "Ontology Class URL");
    public static final DataFlavor OntologyIndividualURLFlavor = new DataFlavor("x-ontology-url/x-individual", "Ontology Individual URL");
    public static final DataFlavor OntologyDatatypePropertyURLFlavor = new DataFlavor("x-ontology-url/x-datatype-prop",
	    "Ontology Datatype Property URL");
    public static final DataFlavor OntologyObjectPropertyURLFlavor = new DataFlavor("x-ontology-url/x-object-prop", "Ontology Object Property URL");

    // this is a simple transferable class containing a single String
    public class OntologyTransferable implements Transferable {

	/**
	 * Holds one string and the single flavor it is offered under.
	 */
	public OntologyTransferable(String data, DataFlavor flavor) {
	    _dataFlavors[0] = flavor;
	    _data = data;
	}

	/**
	 * Returns the stored string only for the construction flavor and throws
	 * UnsupportedFlavorException for any other.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
	    if (!isDataFlavorSupported(flavor))
		throw new UnsupportedFlavorException(flavor);
	    return _data;
	}

	public DataFlavor[] getTransferDataFlavors() {
	    return _dataFlavors;
	}

	// only the single flavor given at construction is supported
	public boolean isDataFlavorSupported(DataFlavor flavor) {
	    if (flavor.equals(_dataFlavors[0]))
		return true;
	    return false;
	}

	protected DataFlavor[] _dataFlavors = new DataFlavor[1];
	protected String _data = null;
    }

    // must implement DragSourceListener

    public void dragEnter(DragSourceDragEvent dsde) {
	// Entering a target uses the same cursor rule as moving over it.
	dragOver(dsde);
    }

    /**
     * The copy-drop cursor is shown only when the target's actions are exactly ACTION_COPY.
     * Otherwise the cursor is cleared to null.
     */
    public void dragOver(DragSourceDragEvent dsde) {
	if (dsde.getTargetActions() == DnDConstants.ACTION_COPY)
	    dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
	else
	    dsde.getDragSourceContext().setCursor(null);
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    /**
     * Clears any copy cursor once the drag leaves a target.
     */
    public void dragExit(DragSourceEvent dse) {
	dse.getDragSourceContext().setCursor(null);
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

}

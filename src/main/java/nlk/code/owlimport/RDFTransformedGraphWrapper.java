/*
 * Converts a Jena ontology model into a concept-map graph made of concept vertices and
 * linking-phrase vertices, with relations drawn as source → linking vertex → target. The
 * constructor runs the whole pipeline. It seeds a prefix table, then walks classes, AllDifferent
 * sets, object and datatype properties, individuals and the remaining named statement subjects
 * through processNode. processNode creates one vertex per RDF node, keyed by the node's string
 * form in a shared visited table, and recurses into related nodes. Every vertex-creating helper
 * draws ids from the shared counter _tgVnum. Optional passes then reshape the graph: GUI
 * conventions, cloning of multiply-referenced vertices, a copy of the class hierarchy, and merging
 * of "is a" leaves and of same-labelled links.
 */
package nlk.code.owlimport;

import com.hp.hpl.jena.ontology.AllDifferent;
import com.hp.hpl.jena.ontology.AllValuesFromRestriction;
import com.hp.hpl.jena.ontology.AnnotationProperty;
import com.hp.hpl.jena.ontology.CardinalityQRestriction;
import com.hp.hpl.jena.ontology.CardinalityRestriction;
import com.hp.hpl.jena.ontology.ComplementClass;
import com.hp.hpl.jena.ontology.DataRange;
import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.EnumeratedClass;
import com.hp.hpl.jena.ontology.FunctionalProperty;
import com.hp.hpl.jena.ontology.HasValueRestriction;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.IntersectionClass;
import com.hp.hpl.jena.ontology.InverseFunctionalProperty;
import com.hp.hpl.jena.ontology.MaxCardinalityQRestriction;
import com.hp.hpl.jena.ontology.MaxCardinalityRestriction;
import com.hp.hpl.jena.ontology.MinCardinalityQRestriction;
import com.hp.hpl.jena.ontology.MinCardinalityRestriction;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.ontology.Ontology;
import com.hp.hpl.jena.ontology.QualifiedRestriction;
import com.hp.hpl.jena.ontology.Restriction;
import com.hp.hpl.jena.ontology.SomeValuesFromRestriction;
import com.hp.hpl.jena.ontology.SymmetricProperty;
import com.hp.hpl.jena.ontology.TransitiveProperty;
import com.hp.hpl.jena.ontology.UnionClass;
import com.hp.hpl.jena.ontology.daml.DAMLClass;
import com.hp.hpl.jena.ontology.daml.DAMLCommon;
import com.hp.hpl.jena.ontology.daml.DAMLDataInstance;
import com.hp.hpl.jena.ontology.daml.DAMLDatatype;
import com.hp.hpl.jena.ontology.daml.DAMLDatatypeProperty;
import com.hp.hpl.jena.ontology.daml.DAMLInstance;
import com.hp.hpl.jena.ontology.daml.DAMLObjectProperty;
import com.hp.hpl.jena.ontology.daml.DAMLOntology;
import com.hp.hpl.jena.ontology.daml.DAMLProperty;
import com.hp.hpl.jena.ontology.daml.DAMLRestriction;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import edu.uwf.ds.graph.Edge;
import edu.uwf.ds.graph.Graph;
import edu.uwf.ds.graph.Vertex;

import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import nlk.base.StyleSheet;
import nlk.cmapToGraph.CmapConnInfo;
import nlk.cmapToGraph.CmapNodeInfo;
import nlk.code.CodeStyles;
import nlk.code.Constants;
import nlk.comment.CommentMod;
import nlk.util.GeneralUtils;
import nlk.util.SortableVector;

public class RDFTransformedGraphWrapper
	{
	/**
	 * Marker value stored under keys such as "anonymous", "IS_ONTCLASS" and "Restr"; checks use
	 * TRUE.equals, so a missing key reads as false.
	 */
	public static final String TRUE = "TRUE";
	/**
	 * Label of placeholder vertices that stand for an unknown property domain or range, or for the
	 * unnamed target of a cardinality restriction.
	 */
	public static final String UNDETERMINED_NODELABEL = "????";
	public static final String QMARKS = "  (?)";
	/**
	 * Indentation unit for trace lines; each recursion level of processNode adds MARGIN, and
	 * DMARGIN is used for values nested under a sub-heading.
	 */
	public static final String MARGIN = "   ";
	public static final String DMARGIN = MARGIN + MARGIN;
	/**
	 * Prefix of the trace line printed when processNode meets a node that is already in the
	 * visited table.
	 */
	public static final String VMARK = "^";
	public static final String EOL = GeneralUtils.EOL;
	/**
	 * These style sheets are static fields assigned once, so the direction entries the constructor
	 * puts into some of them stay there for every later instance.
	 */
	static StyleSheet CLASS_STYLESHEET = CodeStyles.getClassNodeStyles();
	static StyleSheet INDIV_STYLESHEET = CodeStyles.getIndividualNodeStyles();
	static StyleSheet PROPT_STYLESHEET = CodeStyles.getPropertyNodeStyles();
	static StyleSheet LITRL_STYLESHEET = CodeStyles.getLiteralNodeStyles();
	static StyleSheet ERR_LITRL_STYLESHEET = CodeStyles.getErrLiteralNodeStyles();
	static StyleSheet CLDEF_EDGE_STYLESHEET = CodeStyles.getClassDefConnectionStyles();
	static StyleSheet CLHIE_EDGE_STYLESHEET = CodeStyles.getClassHierarchyConnectionsStyles();
	static StyleSheet SUBCL_EDGE_STYLESHEET = CodeStyles.getClassConnectionsStyles();
	static StyleSheet EQUIV_EDGE_STYLESHEET = CodeStyles.getEquivalenceConnectionStyles();
	/**
	 * The "1" sheets style the first half of a two-edge relation (source to linking vertex), and
	 * the constructor adds a direction entry to them; the "2" sheets style the second half
	 * (linking vertex to target).
	 */
	static StyleSheet SUBP1_EDGE_STYLESHEET = CodeStyles.getPropertyConnectionsStyles();
	static StyleSheet SUBP2_EDGE_STYLESHEET = CodeStyles.getPropertyConnectionsStyles();
	static StyleSheet PROP1_EDGE_STYLESHEET = CodeStyles.getDomainRangeConnectionsStyles();
	static StyleSheet PROP2_EDGE_STYLESHEET = CodeStyles.getDomainRangeConnectionsStyles();
	static StyleSheet GENR1_EDGE_STYLESHEET = CodeStyles.getOtherConnectionsStyles();
	static StyleSheet GENR2_EDGE_STYLESHEET = CodeStyles.getOtherConnectionsStyles();
	/**
	 * Static options shared by all instances; setImportOptions overwrites several of them, and the
	 * constructor reads them, so they must be set before construction.
	 */
	static boolean importingEnabled = true;
	static boolean importCloningEnabled = true;
	static boolean addWellKnownNSPrefixes = true;
	static boolean excludeImports = true;
	/**
	 * When true, superclass and superproperty targets are restyled as classes or properties as
	 * they are reached.
	 */
	static boolean inferStyles = false;
	/**
	 * Read by setType: when true, each typed node gets an extra "(type)" line in its label.
	 */
	static boolean showNodeTypeInLabel = false;					//	IMPORT option
	/**
	 * Gates registration of named classes in _clhgraph, the build of hierarchy edges and the copy
	 * of the hierarchy into _tg; when false, _clhgraph stays empty.
	 */
	static boolean addClassHierarchy = true;					//	IMPORT option
	/**
	 * Enables the final merge passes that gather same-labelled links into one linking vertex.
	 */
	static boolean mergeSimpleProperties = true;
	static boolean useCodeGuiConventions = true;				//	IMPORT option
	static boolean openText = false;
	/**
	 * Result graph; every vertex id comes from _tgVnum.
	 */
	Graph _tg;
	/**
	 * Holds only class vertices, added under the same id and CmapNodeInfo object as their _tg
	 * counterparts; its edges run from superclass to subclass.
	 */
	Graph _clhgraph;

	/**
	 * Highest vertex id used so far in _tg; helpers increment it before adding, so ids start at 1
	 * and never repeat, and cloning continues from it.
	 */
	int _tgVnum;
	OntModel _om;
	/**
	 * Used to resolve individuals against a model that includes imported statements; it also
	 * receives the well-known prefixes.
	 */
	OntModel _omImports;
	/**
	 * Maps namespace URI to the generated prefix "n<k>"; its size drives the numbering in
	 * useNameSpace.
	 */
	Hashtable _unknownNSpaces;
	/**
	 * 1 while the table holds a seed entry that has no generated prefix yet; useNameSpace
	 * subtracts it so that generated numbers still start at n1.
	 */
	int _unknownNSpacesOffset = 0;
	NameSpaceTable _nameSpaceTable;
	/**
	 * Count the anonymous classes and anonymous individuals met during the walk.
	 */
	int _anonClassCounter, _anonIndivCounter;
	/**
	 * Edges created with the reverse flag, used as a set (value ""); getEdgesToReverse exposes the
	 * keys, and mergeOutgoingLinksWithText reads it to carry the flag over to replacement edges.
	 */
	Hashtable _edgesToReverse = new Hashtable();
	
	
	/**
	 * Copies the static fields of ImportOptionsDlg, not fields of the passed instance, into this
	 * class's static options; a null argument leaves the options unchanged. The hide-types flag is
	 * negated into showNodeTypeInLabel.
	 */
	public static void setImportOptions (ImportOptionsDlg iod)
		{
		if (iod == null) return;
		excludeImports = ImportOptionsDlg._excludeImports;
		showNodeTypeInLabel = !ImportOptionsDlg._hideResourceTypes;
		addClassHierarchy = ImportOptionsDlg._separateClassHierarchy;
		useCodeGuiConventions = ImportOptionsDlg._applyCodeConventions;
		importCloningEnabled = ImportOptionsDlg._clone;
		openText = ImportOptionsDlg._openText;
		}





	/**
	Builds the transformed graph from an ontology model.
	param omImports:   a model whose resources are used to resolve the types of
		individuals, i.e. including imported statements
	*/
	public RDFTransformedGraphWrapper (OntModel om, OntModel omImports)
					throws Exception
		{
		// omImports is not checked here, but it must be non-null because it receives prefixes and
		// is queried when individuals are resolved.
		if (om == null) throw new IllegalArgumentException ("Null model");

		//	Append direction flag to particular stylesheets
		SUBP1_EDGE_STYLESHEET.put ("nlk.base.graphicalconnection.direction", new Integer (4));
		// These puts run on every construction with the same value, so repeated imports leave the
		// same entries in place.
		PROP1_EDGE_STYLESHEET.put ("nlk.base.graphicalconnection.direction", new Integer (4));
		GENR1_EDGE_STYLESHEET.put ("nlk.base.graphicalconnection.direction", new Integer (4));

		//	Save arguments
		_om = om;
		_omImports = omImports;

		//	Create (empty) result graph object, the class hierarchy graph,
		//	plus other instance variables that must be initialized
		_tg = new Graph ("", 0);
		_clhgraph = new Graph ("ClassHierarchy", 0);
		_tgVnum = 0;
		_nameSpaceTable = new NameSpaceTable();

		//	Add as many namespace entries as already defined by the model
		Iterator modelPrefixesIT = _om.getNsPrefixMap().keySet().iterator();
		while (modelPrefixesIT.hasNext())
			{
			String currentPrefix = (String)(modelPrefixesIT.next());
			_nameSpaceTable.addMapping (currentPrefix, (String)(_om.getNsPrefixMap().get (currentPrefix)));
			}

		_unknownNSpaces = new Hashtable();

		//	Remove unofficial namespace temporarily used if needed,
		//		and update components accordingly
		if (_om.getNsPrefixURI ("IncorrectDefaultNameSpacePrefix") != null)
			{
			// The removed namespace is kept as a seed entry so that it counts toward the table
			// size, and _unknownNSpacesOffset compensates for it in useNameSpace until it is met.
			_unknownNSpaces.put (om.getNsPrefixURI ("IncorrectDefaultNameSpacePrefix"), "");	//	1st entry:to avoid change in numbering scheme:
			_unknownNSpacesOffset = 1;
			// Dropped from both the table and the model, so the placeholder prefix never shows in
			// labels; its namespace gets an n-prefix when it is first met.
			_nameSpaceTable.removeMapping ("IncorrectDefaultNameSpacePrefix");
			_om.removeNsPrefix ("IncorrectDefaultNameSpacePrefix");
			}
		_anonClassCounter = 0;
		_anonIndivCounter = 0;

		//	Optionally Add well-known namespace prefixes, respecting any existing ones
		if (addWellKnownNSPrefixes)
			{
			// Existing prefixes in either model take precedence; only prefixes that are absent are
			// added.
			doAddWellKnownNSPrefixes (_om);
			doAddWellKnownNSPrefixes (_omImports);
			}

		System.out.println (_om.getNsPrefixMap());
		System.out.println (_omImports.getNsPrefixMap());

		//	Fill the work graph representing ('complete view') RDF(s) metadata
		createCompleteView();	//	This uses the work graph var and populates it in depth first order
		msgnoh ("\nComplete view graph has " + _tg.getNumVertices() + " vertices");

		//	Modify graph according to selected conventions if required
		if (useCodeGuiConventions) CODE_Gui_Conventions.applyConventions (this);

		//	Remove redundant "are" links and clone nodes if selected
		if (importCloningEnabled) doCloning();

		//	If required by option, add a visual representation of the class hierarchy
		if (addClassHierarchy) addClassHierarchyToTotalGraph();

		//	Factor out the leaves of "is a" chains [o]-> "is a" -> ["Some Class" rectangle]
		mergeIsaLeaves();

		//  Merge several kinds of property links
		if (mergeSimpleProperties)
			{
			// Each simple property label is gathered per source vertex; afterwards the incoming
			// "is a" links are gathered per target vertex.
			for (int i=0; i<Constants.SIMPLE_PROPERTIES.length; i++) mergeOutgoingLinksWithText  (Constants.SIMPLE_PROPERTIES [i]);
			mergeIncomingLinksWithText ("is a");
			}
		}





	/**
	 * Returns true for a non-anonymous vertex with in-degree above 1 that either has no outgoing
	 * edges or is not a linking vertex. For example, a concept with in-degree 3 and out-degree 0
	 * qualifies, while a linking vertex with in-degree 2 and out-degree 1 does not. The vertex
	 * object is assumed to be a non-null CmapNodeInfo.
	 */
	private boolean isSuitableForCloning (Vertex v)
		{
		if (v == null) return false;
		CmapNodeInfo cmninf = (CmapNodeInfo)(v.getObject());
		
		//	For included blank node, NEVER clone it, keep it always in context of context
		if (TRUE.equals ((String)(cmninf.get ("anonymous")))) return false;

		if (v.getInDegree() > 1)
			{
			//	Clone if IN degree > 1 AND (OUT degree == 0 OR not a linking node)
			if (v.getOutDegree() == 0) return true;
			if (v.getOutDegree() > 0 && !v.isLinking()) return true;
			}
		return false;
		}

	/**
	 * A vertex that qualifies here (non-anonymous, not linking, in-degree and out-degree both
	 * above 1) gives all its incoming edges to clones, so it is left as a root that keeps only its
	 * outgoing edges.
	 */
	private boolean separateAsRoot (Vertex v)
		{
		if (v == null) return false;
		CmapNodeInfo cmninf = (CmapNodeInfo)(v.getObject());

		//	For included blank node, NEVER separate it from the context
		if (TRUE.equals ((String)(cmninf.get ("anonymous")))) return false;

		if (v.getInDegree() > 1 && v.getOutDegree() > 1 && !v.isLinking()) return true;
		return false;
		}


	/**
	 * Acts only on vertices that are also in _clhgraph. If every outgoing target is a linking
	 * vertex labelled "are" (trimmed, case-insensitive), and every target of those "are" vertices
	 * is also in _clhgraph, those "are" vertices are removed from _tg. A target with a null label
	 * counts as a non-"are" link. A vertex with no outgoing edges passes both checks, and nothing
	 * is removed.
	 */
	private void removeRedundantAreLinks (Vertex v)
		{
		if (v == null) return;
		if (_clhgraph.getVertex (v.getId()) == null) return;
		boolean allAreLinks = true;
		boolean allChildrenInClassH = true;
		for (Edge eout = v.getFirstEdgeOut(); eout!=null; eout = eout.getNextOutEdge())
			{
			Vertex vlink = eout.getTarget();
			CmapNodeInfo vlinkinf = (CmapNodeInfo)(vlink.getObject());
			String label = vlinkinf.getLabel();
			if (label == null) allAreLinks = false;
			else
				{
				label = label.trim().toLowerCase();
				if (vlink.isLinking() && "are".equals (label))
					{
					for (Edge eout2 = vlink.getFirstEdgeOut(); eout2!=null; eout2 = eout2.getNextOutEdge())
						{
						Vertex vchild = eout2.getTarget();
						if (_clhgraph.getVertex (vchild.getId()) == null) allChildrenInClassH = false;
						}
					}
				else allAreLinks = false;
				}
			}
		if (allAreLinks && allChildrenInClassH)
			{
			Edge nextEdgeOut;
			// The next edge is read before the target is removed, because removing the vertex also
			// drops eout.
			for (Edge eout = v.getFirstEdgeOut(); eout!=null; eout = nextEdgeOut)
				{
				nextEdgeOut = eout.getNextOutEdge();
				Vertex vlink = eout.getTarget();
				_tg.removeVertex (vlink.getId());
				}
			}
		}


	private void doCloning()
		{
		StyleSheet cmClonedStyleSheet = new StyleSheet();

		//	First, remove redundant "are" vertices when their target nodes
		//	are all in the class hierarchy
		int nv = _tg.getNumVertices();
		// A snapshot is taken because the later loops remove vertices and add clones; nv is fixed
		// first, so clones are never revisited.
		Vector vertices = new Vector(nv);
		Vertex v;
		for (v = _tg.getFirstVertex(); v != null; v = v.getNextVertex()) vertices.addElement (v);
		for (int i=0; i<nv; i++)
			{
			v = (Vertex)(vertices.elementAt(i));
			removeRedundantAreLinks (v);
			}
		// Removes vertices in _clhgraph that are left with no edges in _tg; they stay in
		// _clhgraph.
		for (int i=0; i<nv; i++)
			{
			v = (Vertex)(vertices.elementAt(i));
			v = _tg.getVertex (v.getId());
			if (v != null && v.getInDegree() == 0 && v.getOutDegree() == 0 && _clhgraph.getVertex (v.getId())!=null)
				{
				_tg.removeVertex (v.getId());
				}
			}


		//	Clone nodes in graph
		int cloneId = _tgVnum;
		for (int i=0; i<nv; i++)
			{
			v = (Vertex)(vertices.elementAt(i));
			int vid = v.getId();
			v = _tg.getVertex (vid);	//	could have disappeared as a result of previous removal
			if (v == null) continue;
			CmapNodeInfo vinf = (CmapNodeInfo)(v.getObject());
			String label = (vinf==null? "" : vinf.getLabel());
			if (isSuitableForCloning (v))
				{
				CmapNodeInfo cmninf = (CmapNodeInfo)(v.getObject());
				Edge e = v.getFirstEdgeIn();
				// By default the first incoming edge stays on the original vertex; for a vertex
				// chosen by separateAsRoot, every incoming edge moves. Example with _tgVnum 100:
				// vertex 7 with incoming edges from 2, 5 and 9 keeps 2→7, while 5→101 and 9→102
				// are created and the old edges are removed.
				if (!separateAsRoot (v)) e = (e==null? null : e.getNextInEdge());
				while (e!=null)
					{
					Vertex source = e.getSource();
					// The existing edge object is reused, so the clone's connection keeps its
					// style.
					Object eobj = _tg.getEdge (source.getId(), vid).getEdgeObject();
					cloneId++;
					// Each clone is given the same CmapNodeInfo object and flags as the original.
					_tg.addVertex (cloneId, cmninf, v.getFlags());
					_tg.addEdge (source.getId(), cloneId, eobj);
					// The next in-edge is read before removeEdge, which detaches e from the list.
					Edge next = e.getNextInEdge();
					_tg.removeEdge (source.getId(), vid);
					e = next;
					}
				}
			}
		_tgVnum = cloneId;
		}


	/**
	 * For each linking vertex v labelled exactly txt with one incoming edge, scans the other
	 * outgoing edges of v's source. Each other target labelled txt with in-degree and out-degree 1
	 * is dissolved: its single target is connected to v, and it is removed. For example, A→"has"→B
	 * plus A→"has"→C becomes A→"has"→{B,C}. Failures are printed per edge and per vertex, and the
	 * scan goes on.
	 */
	private void mergeOutgoingLinksWithText (String txt)
		{
		boolean areCase = txt.equals ("are");
		Vertex v = _tg.getFirstVertex();
		while (v != null)
			{
			try
				{
				CmapNodeInfo cmninf = (CmapNodeInfo)(v.getObject());
				String label = cmninf.getLabel();
				if (v.isLinking() && label.equals(txt) && v.getInDegree()==1)
					{
					Edge thisEdge = v.getFirstEdgeIn();
					Vertex vclass = thisEdge.getSource();
					Edge eout = vclass.getFirstEdgeOut();
					while (eout!=null)
						{
						Edge nextEdge = eout.getNextOutEdge();
						// thisEdge is the source's edge into v, so skipping it keeps v from
						// merging with itself.
						if (eout != thisEdge)
							try
								{
								Vertex otherAre = eout.getTarget();
								CmapNodeInfo cmninfw = (CmapNodeInfo)(otherAre.getObject());
								if (cmninfw.getLabel().equals(txt) && otherAre.getInDegree()==1 && otherAre.getOutDegree()==1)
									{
									Vertex otherAreTarget = otherAre.getFirstEdgeOut().getTarget();
									if (areCase)
										{
										// For "are" links, the replacement half edge keeps the
										// reverse flag of the edge it replaces, so hierarchy edges
										// stay registered in _edgesToReverse.
										boolean reverse = _edgesToReverse.get (otherAre.getFirstEdgeOut()) != null;
										addHalfSubclassEdge (_tg, v.getId(), otherAreTarget.getId(), reverse);
										}
									else addGenericEdge (v, otherAreTarget);
									_tg.removeVertex (otherAre.getId());
									}
								}
							catch (Exception xcp2) {xcp2.printStackTrace();}
						eout = nextEdge;
						}
					}
				}
			catch (Exception xcp) {xcp.printStackTrace();}
			v = v.getNextVertex();
			}
		}


	/**
	 * Mirror of mergeOutgoingLinksWithText on the target side. A linking vertex v labelled txt
	 * with one outgoing edge takes over every other single-use txt vertex that points at the same
	 * target. For example, A→"is a"→C plus B→"is a"→C becomes {A,B}→"is a"→C. Replacement "are"
	 * edges are never marked for reversal.
	 */
	private void mergeIncomingLinksWithText (String txt)
		{
		boolean areCase = txt.equals ("are");
		Vertex v = _tg.getFirstVertex();
		while (v != null)
			{
			try
				{
				CmapNodeInfo cmninf = (CmapNodeInfo)(v.getObject());
				String label = cmninf.getLabel();
				if (v.isLinking() && label.equals(txt) && v.getOutDegree()==1)
					{
					Edge thisEdge = v.getFirstEdgeOut();
					Vertex vclass = thisEdge.getTarget();
					Edge ein = vclass.getFirstEdgeIn();
					while (ein!=null)
						{
						Edge nextEdge = ein.getNextInEdge();
						if (ein != thisEdge)
							try
								{
								Vertex otherAre = ein.getSource();
								CmapNodeInfo cmninfw = (CmapNodeInfo)(otherAre.getObject());
								if (cmninfw.getLabel().equals(txt) && otherAre.getInDegree()==1 && otherAre.getOutDegree()==1)
									{
									Vertex otherAreSource = otherAre.getFirstEdgeIn().getSource();
									if (areCase) addHalfSubclassEdge (_tg, otherAreSource.getId(), v.getId(), false);
									else addGenericEdge (otherAreSource, v);
									_tg.removeVertex (otherAre.getId());
									}
								}
							catch (Exception xcp2) {xcp2.printStackTrace();}
						ein = nextEdge;
						}
					}
				}
			catch (Exception xcp) {xcp.printStackTrace();}
			v = v.getNextVertex();
			}
		}


	/**
	 * Finds isolated chains v→"is a"→w in which v has no other edges and w is a leaf with
	 * in-degree 1. The first leaf seen for each label is kept in isaLeaves. Each later chain whose
	 * leaf has the same label is pointed at the kept leaf, and its own leaf is removed. For
	 * example, two cloned "ex:Person" leaves collapse into one vertex shared by both "is a" links.
	 */
	private void mergeIsaLeaves()
		{
		Hashtable isaLeaves = new Hashtable();
		Vertex visa = _tg.getFirstVertex();
		while (visa != null)
			{
			Vertex nextVisa = visa.getNextVertex();
			if (visa.isLinking() && visa.getInDegree()==1 && visa.getOutDegree()==1)
				try
					{
					CmapNodeInfo isainf = (CmapNodeInfo)(visa.getObject());
					String label = isainf.getLabel();
					if (label.equals("is a"))
						{
						Vertex v = visa.getFirstEdgeIn().getSource();
						Vertex w = visa.getFirstEdgeOut().getTarget();
						if (v.getInDegree()==0 && v.getOutDegree()==1
								&& w.getInDegree()==1 && w.getOutDegree()==0)
							{
							CmapNodeInfo winf = (CmapNodeInfo)(w.getObject());
							String wlabel = winf.getLabel();
							Vertex leaf = (Vertex)(isaLeaves.get (wlabel));
							if (leaf!=null) {addGenericEdge (visa, leaf); _tg.removeVertex (w.getId());}
							else isaLeaves.put (wlabel, w);
							}
						}
					}
				catch (Exception xcp) {msgnoh ("Xcp collapsing \"is a\" leaves:");  xcp.printStackTrace();}
			visa = nextVisa;
			}
		}


	/**
	Fills a work Graph using data from a model, with Depth First search
	*/
	private void createCompleteView()
		{
		// Lists the model's prefix mappings in the trace.
		Map mp = _om.getNsPrefixMap();
		Set s = mp.entrySet();
		Object [] elems = s.toArray();
		for (int i=0; i<elems.length; i++) msgnoh (elems[i].toString());
		// Shared by every processNode call of the walk, so a resource reached earlier (say a class
		// met as a property's range) is not expanded again; the first visit decides its handling.
		Hashtable visited = new Hashtable();
		ExtendedIterator eit = null;
		Enumeration e = null;

        msgnoh ("\n\nClasses:");
		eit = _om.listClasses();
		// sortIterator drains the iterator into a sorted vector, which gives a stable visiting
		// order and lets the iterator be closed before the enumeration is read.
		e = sortIterator(eit).elements();
		while (e.hasMoreElements())
			{try {OntClass c = (OntClass)(e.nextElement());  processNode (c, MARGIN, visited, null);} catch (Exception xcp) {msg (xcp.getMessage());}}
		eit.close();

		eit = _om.listAllDifferent();
		e = sortIterator(eit).elements();
		while (e.hasMoreElements())
			{try {AllDifferent alld = (AllDifferent)(e.nextElement());   processNode (alld, MARGIN, visited, null);}  catch (Exception xcp) {msg (xcp.getMessage());}}
		eit.close();

		msgnoh ("\n\nObject Properties:");
		eit = _om.listObjectProperties();
		e = sortIterator(eit).elements();
		while (e.hasMoreElements())
			{try {ObjectProperty op = (ObjectProperty)(e.nextElement());  processNode (op, MARGIN, visited, null);} catch (Exception xcp) {msg (xcp.getMessage());}}
		eit.close();

		msgnoh ("\n\nDatatype Properties:");
		eit = _om.listDatatypeProperties();
		e = sortIterator(eit).elements();
		while (e.hasMoreElements())
			{try {DatatypeProperty dtp = (DatatypeProperty)(e.nextElement());  processNode (dtp, MARGIN, visited, null);} catch (Exception xcp) {msg (xcp.getMessage());}}
		eit.close();

		//	Now visit ALL individuals
		msgnoh ("\n\nIndividuals:");
		eit = _om.listIndividuals();
		e = sortIterator(eit).elements();
		eit.close();
		while (e.hasMoreElements())
			{try {Individual obj = (Individual)(e.nextElement());  processNode (obj, MARGIN, visited, null);} catch (Exception xcp) {msg (xcp.getMessage());}}

		//	Remaining named subjects of statements which are not ontologies or individuals
		msgnoh ("\n\nRest of non anonymous subjects in RDF Statements:");
		// Covers statement subjects not yet visited. Anonymous subjects are left to be reached
		// through their parents, and ontology headers and individuals are excluded. The visited
		// key uses the same toString form as processNode, so a subject that repeats across
		// statements is processed once.
		StmtIterator stmit = _om.listStatements();
		while (stmit.hasNext())
			{
			boolean skipped = true;
			boolean anon = false;
			Statement st = (Statement)(stmit.next());
			Resource res = st.getSubject();
			if (visited.get (res.toString()) == null)
				{
				if (!res.isAnon())
					{
					if (!res.canAs (Ontology.class) && !res.canAs (Individual.class))
						try
							{
							processNode (res, MARGIN, visited, null);
							skipped = false;
							}
						catch (Exception xcp) {msg (xcp.getMessage());}
					}
				else anon = true;
				if (skipped && !anon) msgnoh ("Named resource skipped: " + res.toString());
				}
			}

		//	Add the subclass relationships to the class hierarchy graph
		if (addClassHierarchy) populateClassHierarchyGraph();
		}
	
	private String useNameSpace (String x)
		{
		try
			{
			URI vuri = new URI (x);
			String fragment = vuri.getRawFragment();
			String nspace = x.substring (0, x.lastIndexOf (fragment));
			String prefix = _nameSpaceTable.getPrefix (nspace);
			String xPrefixed = x;
			if (prefix == null)
				{
				//	NAME n<index> is defined to avoid clash with std NS prefixes
				int nUnknownNSpaces = _unknownNSpaces.size() + 1 - _unknownNSpacesOffset;
				prefix = "n" + nUnknownNSpaces;
				//	Meeting the seed's namespace replaces the seed entry, so it no longer needs compensating
				if (_unknownNSpaces.put (nspace, prefix) != null) _unknownNSpacesOffset--;
				_nameSpaceTable.addMapping (prefix, nspace);
				}
			xPrefixed = prefix + ":" + fragment;
			if (xPrefixed.charAt(0)!=':') return xPrefixed;
			else return xPrefixed.substring(1);	//	extra colon if the prefix is empty
			}
		catch (Exception xcp) {return x;}
		}
		


	/**
	Adds vertices and recursively expands them
	return Vertex representing 'root' node of the expanded subgraph
	*/
	public Vertex processNode (Object obj, String tabs, Hashtable visited, String parentResourceType)
		{
		//	Catch non Rdfnode objects
		if (!(obj instanceof RDFNode)) return null;
		// Non-RDF input, including null (as from a property with no domain), returns null; callers
		// substitute a placeholder vertex.
		RDFNode r = (RDFNode)obj;
		String visitedkey = r.toString();
		Vertex v = (Vertex)(visited.get (visitedkey));
		String withPrefix = useNameSpace (visitedkey);
		// Returning the existing vertex is what ends the recursion on cycles, such as two classes
		// that are each a subclass of the other.
		if (v != null)
			{
			System.out.println (tabs + VMARK + " (" + v.getId() + ") " + withPrefix + " (originally \"" + visitedkey + "\")");
			return v;
			}
		// The label starts as the prefixed name, and the full string is kept as the display
		// comment.
		CmapNodeInfo cmninf = new CmapNodeInfo (withPrefix, null, 0, 0);
		cmninf.put (CommentMod.COMMENT_DISPLAY, visitedkey);
		_tgVnum++;
		_tg.addVertex (_tgVnum, cmninf, (byte) 0);
		v = _tg.getVertex (_tgVnum);

		// Registered before any recursion, so a path that leads back to this node stops here.
		visited.put (visitedkey, v);

		String typetag = null;
		try
			{
			// Literals, and nodes that can be viewed as literals, take the final else branch.
			if (!(r instanceof Literal) && !r.canAs (Literal.class))
				{
				typetag = "Resource  (?)";
				Resource rr = (Resource)r;

				// This marker keeps the vertex out of cloning and root separation later.
				if (rr.isAnon()) cmninf.put ("anonymous", TRUE);

				// In the chain below, the first matching canAs view decides the branch; for
				// example, AllDifferent is tested before the class views.
				if (rr.canAs(OntResource.class))
				{
				typetag = "OntResource";
				if (rr.canAs (AllDifferent.class))
					{
					typetag = "AllDifferentClass";
					if (rr.isAnon())
						{
						_anonClassCounter++;
						cmninf.setLabel ("All Different");
						cmninf.put (CommentMod.COMMENT_DISPLAY, "AllDifferentClass " + visitedkey);
						}
					setType (cmninf, typetag);
					cmninf.setStyleSheet (CLASS_STYLESHEET);
					AllDifferent ad = (AllDifferent)(rr.as (AllDifferent.class));
					// Each distinct member is expanded and linked straight from this vertex, with
					// no linking phrase.
					ExtendedIterator eit = (ad.getDistinctMembers()).iterator();
					Enumeration dmembers = sortIterator(eit).elements();
					eit.close();
					while(dmembers.hasMoreElements())
						{
						Object obj2 = dmembers.nextElement();
						Vertex w = processNode (obj2, tabs + MARGIN, visited, typetag);
						addGenericEdge (v, w);
						}
					}

                else if (rr.canAs (AnnotationProperty.class))
                    {
					typetag = "AnnotationProperty";
					setType (cmninf, typetag);
                    }

				else if (rr.canAs (DataRange.class))
					{
					typetag = "DataRangeClass";
					if (rr.isAnon())
						{
						_anonClassCounter++;
						cmninf.setLabel ("Things\nwhich");
						}
					setType (cmninf, typetag);
					DataRange dr = (DataRange)(rr.as (DataRange.class));
					// Each enumerated literal of the data range becomes a child vertex linked
					// directly.
					ExtendedIterator eit = dr.listOneOf();
					Enumeration literals = sortIterator(eit).elements();
					eit.close();
					while(literals.hasMoreElements())
						{
						Object obj2 = literals.nextElement();
						Vertex w = processNode (obj2, tabs + MARGIN, visited, typetag);
						addGenericEdge (v, w);
						}
					}

				else if (rr.canAs (OntClass.class))
					{
					typetag = "Class";
					OntClass oclass = (OntClass)(rr.as (OntClass.class));

					// Anonymous class expressions get a generic label and stay out of the
					// hierarchy; named classes are registered in _clhgraph under the same id and
					// node info.
					if (oclass.isAnon())
						{
						_anonClassCounter++;
						cmninf.setLabel ("Things\nwhich");
						}
					else if (addClassHierarchy) _clhgraph.addVertex (_tgVnum, cmninf, (byte) 0);

					cmninf.put ("IS_ONTCLASS", TRUE);
					cmninf.setStyleSheet (CLASS_STYLESHEET);

					// The class-expression forms are tested in a fixed order (complement,
					// intersection, union, enumeration, restriction), and only the first match is
					// expanded.
					if (oclass.canAs (ComplementClass.class))
						{
						typetag = "ComplementClass";
						setType (cmninf, typetag);
						ComplementClass compc = (ComplementClass)(oclass.as(ComplementClass.class));
						OntClass complement = compc.getOperand();
						Vertex w = processNode (complement, tabs + MARGIN, visited, typetag);
						// Produces v→"exact opposite of"→operand, and the linking vertex's comment
						// names this class.
						Vertex link = addGenericLink (v, "exact opposite of");
						CmapNodeInfo linkInf = (CmapNodeInfo)(link.getObject());
						linkInf.put (CommentMod.COMMENT_DISPLAY, "opposite class(es) of\n" + cmninf.getLabel());
						addGenericEdge (link, w);
						}
					else if (oclass.canAs (IntersectionClass.class))
						{
						typetag = "AllOfClass";
						cmninf.put (CommentMod.COMMENT_DISPLAY, "Intersection class \n" + (String)(cmninf.get (CommentMod.COMMENT_DISPLAY)));
						setType (cmninf, typetag);
						// All operands hang from one "all of" linking vertex, drawn with the
						// class-definition style on its first half.
						Vertex allOfLink = addGenericLink (v, "is defined as\nall of", CLDEF_EDGE_STYLESHEET);
						CmapNodeInfo linkInf = (CmapNodeInfo)(allOfLink.getObject());
						linkInf.put (CommentMod.COMMENT_DISPLAY, "elements of Intersection class\n" + cmninf.getLabel());
						IntersectionClass interc = (IntersectionClass)(oclass.as(IntersectionClass.class));
						ExtendedIterator eit = (interc.getOperands()).iterator();
						Enumeration operands = sortIterator(eit).elements();
						eit.close();
						while(operands.hasMoreElements())
							{
							Object obj2 = operands.nextElement();
							Vertex w = processNode (obj2, tabs + MARGIN, visited, typetag);
							addGenericEdge (allOfLink, w);
							}
						}
					else if (oclass.canAs (UnionClass.class))
						{
						typetag = "AnyOfClass";
						cmninf.put (CommentMod.COMMENT_DISPLAY, "Union class \n" + (String)(cmninf.get (CommentMod.COMMENT_DISPLAY)));
						setType (cmninf, typetag);
						// Same pattern as the intersection case, with an "any of" linking vertex.
						Vertex anyOfLink = addGenericLink (v, "is defined as\nany of", CLDEF_EDGE_STYLESHEET);
						CmapNodeInfo linkInf = (CmapNodeInfo)(anyOfLink.getObject());
						linkInf.put (CommentMod.COMMENT_DISPLAY, "elements of Union class\n" + cmninf.getLabel());
						UnionClass unionc = (UnionClass)(oclass.as(UnionClass.class));
						ExtendedIterator eit = (unionc.getOperands()).iterator();
						Enumeration operands = sortIterator(eit).elements();
						eit.close();
						while(operands.hasMoreElements())
							{
							Object obj2 = operands.nextElement();
							Vertex w = processNode (obj2, tabs + MARGIN, visited, typetag);
							addGenericEdge (anyOfLink, w);
							}
						}
					else if (oclass.canAs (EnumeratedClass.class))
						{
						typetag = "OneOfClass";
						cmninf.put (CommentMod.COMMENT_DISPLAY, "Enumerated class \n" + (String)(cmninf.get (CommentMod.COMMENT_DISPLAY)));
						setType (cmninf, typetag);
						// Same pattern again: one "one of" linking vertex leads to each enumerated
						// individual.
						Vertex oneOfLink = addGenericLink (v, "is defined as\none of", CLDEF_EDGE_STYLESHEET);
						CmapNodeInfo linkInf = (CmapNodeInfo)(oneOfLink.getObject());
						linkInf.put (CommentMod.COMMENT_DISPLAY, "members of Enumerated class\n" + cmninf.getLabel());
						EnumeratedClass ec = (EnumeratedClass)(oclass.as(EnumeratedClass.class));
						ExtendedIterator eit = (ec.getOneOf()).iterator();
						Enumeration individuals = sortIterator(eit).elements();
						eit.close();
						while(individuals.hasMoreElements())
							{
							Object obj2 = individuals.nextElement();
							Vertex w = processNode (obj2, tabs + MARGIN, visited, typetag);
							addGenericEdge (oneOfLink, w);
							}
						}
					//	RESTRICTIONS
					else if (rr.canAs (Restriction.class))
						{
						typetag = "Restr";
						cmninf.put ("Restr", TRUE);
						Restriction restr = (Restriction)(rr.as(Restriction.class));

						//	The onProperty vertex is taken from a list, since several
						//	properties may be associated to the restriction
						Vertex onPropVertex = null;
						// Placeholder property text, used when the restriction has no onProperty
						// value.
						String propertyTxt = "???";

						//	ALLVALUESFROM
						if (restr.canAs (AllValuesFromRestriction.class))
							{
							typetag = "AllValuesFromRestr";
							setType (cmninf, typetag);
							AllValuesFromRestriction avfr = restr.asAllValuesFromRestriction();
							Resource ontp = null;
							Resource res = null;
							Vector lprops = getVOnProperties (avfr, tabs, visited, typetag);

							// Only the first onProperty vertex names the link, although all of
							// them are expanded.
							if (lprops.size()>0) onPropVertex = (Vertex)(lprops.elementAt(0));

							//	Common steps to AllValues from and Some Values from
								if (onPropVertex != null)
									{
									CmapNodeInfo ninf2 = (CmapNodeInfo)(onPropVertex.getObject());
									// Property labels carry an appended "(type)" line, so only the
									// first line is kept. For example,
									// "ex:hasPet\n(ObjectProperty)" gives "ex:hasPet".
									propertyTxt = getFirstLine (ninf2.getLabel());
									}

							res = avfr.getAllValuesFrom();
							msgnoh (tabs + MARGIN + "AllValuesFrom (for " + cmninf.getLabel() + "):");

							// With onProperty ex:hasPet and allValuesFrom ex:Dog, this builds
							// v→"ex:hasPet\nmust be"→ex:Dog.
							Vertex link = addGenericLink (v, propertyTxt + "\n" + "must be");
							Vertex avf = processNode (res, tabs + DMARGIN, visited, typetag);
							addGenericEdge (link, avf);
							}

						//	SOMEVALUESFROM
						else if (restr.canAs (SomeValuesFromRestriction.class))
							{
							typetag = "SomeValuesFromRestr";
							setType (cmninf, typetag);
							SomeValuesFromRestriction svfr = restr.asSomeValuesFromRestriction();
							Resource ontp = null;
							Resource res = null;
							Vector lprops = getVOnProperties (svfr, tabs, visited, typetag);

							if (lprops.size()>0) onPropVertex = (Vertex)(lprops.elementAt(0));

							//	Common steps to AllValues from and Some Values from
								if (onPropVertex != null)
									{
									CmapNodeInfo ninf2 = (CmapNodeInfo)(onPropVertex.getObject());
									propertyTxt = getFirstLine (ninf2.getLabel());
									}

							res = svfr.getSomeValuesFrom();
							msgnoh (tabs + MARGIN + "SomeValuesFrom (for " + cmninf.getLabel() + "):");
							processNode (res, tabs + DMARGIN, visited, typetag);
							// Same shape as the all-values case, but with "can be" in the linking
							// phrase.
							Vertex link = addGenericLink (v, propertyTxt + "\n" + "can be");
							Vertex svf = processNode (res, tabs + DMARGIN, visited, typetag);
							addGenericEdge (link, svf);
							}

						//	HASVALUE
						else if (restr.canAs (HasValueRestriction.class))
							{
							typetag = "HasValueRestr";
							setType (cmninf, typetag);
							HasValueRestriction hvr = restr.asHasValueRestriction();
							Resource ontp = null;
							RDFNode rn = null;
							Vector lprops = getVOnProperties (hvr, tabs, visited, typetag);
							
							if (lprops.size()>0) onPropVertex = (Vertex)(lprops.elementAt(0));

							//	Common steps to HasValue and Cardinality Restrictions
								if (onPropVertex != null)
									{
									CmapNodeInfo ninf2 = (CmapNodeInfo)(onPropVertex.getObject());
									propertyTxt = getFirstLine (ninf2.getLabel());
									}

							rn = hvr.getHasValue();
							msgnoh (tabs + MARGIN + "HasValue (for " + cmninf.getLabel() + "):");
							Vertex value = processNode (rn, tabs + DMARGIN, visited, typetag);
							// The value may be an individual or a literal; either way it hangs
							// from a "must be exactly" link.
							Vertex link = addGenericLink (v, propertyTxt + "\n" + "must be exactly");
							addGenericEdge (link, value);
							}

						//	CARDINAL
						else if (restr.canAs (CardinalityRestriction.class))
							{
							typetag = "CardinalityRestr";
							setType (cmninf, typetag);
							CardinalityRestriction cr = (CardinalityRestriction)(restr.as(CardinalityRestriction.class));
							int k = cr.getCardinality();
							Resource ontp = null;
							msgnoh (tabs + MARGIN + "Cardinality = " + k + " On Property:");
							Vector lprops = getVOnProperties (cr, tabs, visited, typetag);

							if (lprops.size()>0) onPropVertex = (Vertex)(lprops.elementAt(0));

							//	Common steps to HasValue and Cardinality Restrictions
								if (onPropVertex != null)
									{
									CmapNodeInfo ninf2 = (CmapNodeInfo)(onPropVertex.getObject());
									propertyTxt = getFirstLine (ninf2.getLabel());
									}
							// Counts from 0 to 9 are spelled through getDigitText, and larger
							// counts are written as numerals. Since an unqualified restriction
							// names no class, the target is a "????" placeholder.
							Vertex restrLinkingPhrase = addGenericLink (v, propertyTxt + "\n" + "exactly"
								+ " " + getDigitText (k));
							Vertex vrng = addGenericNode (UNDETERMINED_NODELABEL);
							addGenericEdge (restrLinkingPhrase, vrng);
							}

						else if (restr.canAs (MaxCardinalityRestriction.class))
							{
							typetag = "MaxCardinalityRestr";
							setType (cmninf, typetag);
							MaxCardinalityRestriction maxcr = (MaxCardinalityRestriction)(restr.as(MaxCardinalityRestriction.class));
							int maxk = maxcr.getMaxCardinality();
							Resource ontp = null;
							msgnoh (tabs + MARGIN + "MinCardinality = " + maxk + " On Property:");
							Vector lprops = getVOnProperties (maxcr, tabs, visited, typetag);
							
							if (lprops.size()>0) onPropVertex = (Vertex)(lprops.elementAt(0));

							//	Common steps for MinCardinality and MaxCardinality Restrictions
								if (onPropVertex != null)
									{
									CmapNodeInfo ninf2 = (CmapNodeInfo)(onPropVertex.getObject());
									propertyTxt = getFirstLine (ninf2.getLabel());
									}
							// Same construction with "at most" and the max count.
							Vertex restrLinkingPhrase = addGenericLink (v, propertyTxt + "\n" + "at most"
								+ " " + getDigitText (maxk));
							Vertex vrng = addGenericNode (UNDETERMINED_NODELABEL);
							addGenericEdge (restrLinkingPhrase, vrng);
							}

						else if (restr.canAs (MinCardinalityRestriction.class))
							{
							typetag = "MinCardinalityRestr";
							MinCardinalityRestriction mincr = (MinCardinalityRestriction)(restr.as(MinCardinalityRestriction.class));
							setType (cmninf, typetag);
							int mink = mincr.getMinCardinality();
							Resource ontp = null;
							msgnoh (tabs + MARGIN + "MinCardinality = " + mink + " On Property:");
							Vector lprops = getVOnProperties (mincr, tabs, visited, typetag);
							
							if (lprops.size()>0) onPropVertex = (Vertex)(lprops.elementAt(0));

							//	Common steps for MinCardinality and MaxCardinality Restrictions
								if (onPropVertex != null)
									{
									CmapNodeInfo ninf2 = (CmapNodeInfo)(onPropVertex.getObject());
									propertyTxt = getFirstLine (ninf2.getLabel());
									}
							// Same construction with "at least" and the min count.
							Vertex restrLinkingPhrase = addGenericLink (v, propertyTxt + "\n" + "at least"
								+ " " + getDigitText (mink));
							Vertex vrng = addGenericNode (UNDETERMINED_NODELABEL);
							addGenericEdge (restrLinkingPhrase, vrng);
							}

						//	QUALIFIED RESTRICTIONS
						else if (restr.canAs (QualifiedRestriction.class))
							{
							// Qualified restrictions only receive a type tag here; no links or
							// target vertices are built for them.
							typetag = "QualifiedRestr";

							if (restr.canAs (CardinalityQRestriction.class)) typetag = "CardinalityQRestr";
							else if (restr.canAs (MaxCardinalityQRestriction.class)) typetag = "MaxCardinalityQRestr";
							else if (restr.canAs (MinCardinalityQRestriction.class)) typetag = "MinCardinalityQRestr";
							setType (cmninf, typetag);
							}
						else
							{
							typetag = "Restr";
							setType (cmninf, typetag);
							}
						// The display comment of every restriction vertex is replaced by its final
						// type tag.
						cmninf.put (CommentMod.COMMENT_DISPLAY, typetag);
						}
					else setType (cmninf, typetag);

					//	Super classes
					Resource cres = (Resource)(rr.as (Resource.class));
					// Each rdfs:subClassOf object is expanded, and addSubclassEdge(w, v) then
					// builds v→"are"→w, meaning the subclass points through "are" to its
					// superclass.
					StmtIterator stmti = cres.listProperties (_om.getProfile().SUB_CLASS_OF());
					if (stmti.hasNext())
						{
						msgnoh (tabs + MARGIN + "Super Classes (using .listProperties(subclassOf)):");
						while (stmti.hasNext())
							try
								{
								Statement s = (Statement)(stmti.next());
								// A non-resource object fails this cast, and that single statement
								// is skipped by the catch.
								Resource sc = (Resource)(s.getObject());
                				Vertex w = processNode (sc, tabs + DMARGIN, visited, typetag);
								if (inferStyles)
									{
									CmapNodeInfo winf = (CmapNodeInfo)(w.getObject());
									winf.setStyleSheet (CLASS_STYLESHEET);
									if (!sc.isAnon() && addClassHierarchy) _clhgraph.addVertex (w.getId(), winf, w.getFlags());
									}
								addSubclassEdge (_tg, w, v);
								}
							catch(Exception xcp3) {xcp3.printStackTrace();}
						}
					stmti.close();

					//	Equivalent classes
					stmti = oclass.listProperties (_om.getProfile().EQUIVALENT_CLASS());
					if (stmti.hasNext())
						{
						msgnoh (tabs + MARGIN + "Equivalent Class of:");
            			Vertex sameAsV = null;
						while (stmti.hasNext())
							try
								{
								Statement s = (Statement)(stmti.next());
								Resource sc = (Resource)(s.getObject());
                				Vertex w = processNode (sc, tabs + DMARGIN, visited, typetag);
								if (sameAsV == null) sameAsV = addGenericLink (v, "same class as");
								addGenericEdge (sameAsV, w);
								}
							catch(Exception xcp3) {xcp3.printStackTrace();}
						}
					stmti.close();

					//	Disjoint With (as in cannot be)
					stmti = oclass.listProperties (_om.getProfile().DISJOINT_WITH());	// as in this A cannot be B
					if (stmti.hasNext())
						{
						Vertex cannotBeV = null;
            			msgnoh (tabs + MARGIN + "Disjoint with:");
						while (stmti.hasNext())
							try
								{
								Statement s = (Statement)(stmti.next());
								Resource sc = (Resource)(s.getObject());
                				Vertex w = processNode (sc, tabs + DMARGIN, visited, typetag);
								if (cannotBeV == null) cannotBeV = addGenericLink (v, "cannot be");
								CmapNodeInfo cannotBeInf = (CmapNodeInfo)(cannotBeV.getObject());
								cannotBeInf.put (CommentMod.COMMENT_DISPLAY, "(disjoint with)");
								addGenericEdge (cannotBeV, w);
								}
							catch(Exception xcp3) {xcp3.printStackTrace();}
						}
					stmti.close();
					}

					else if (rr.canAs (Ontology.class))
						{
						typetag = "Ontology";
						setType (cmninf, typetag);
						}

					else if (rr.canAs (OntProperty.class))
						{
						// Only the tag (element 0) is used. For object properties with a
						// characteristic, the tag is the symbol itself, for example ">>=" for a
						// functional property.
						Vector vts = getPropertyTypeAndSymbol (rr);
						typetag = (String)(vts.elementAt (0));
						cmninf.put (CommentMod.COMMENT_DISPLAY, typetag);
						try
							{
							OntProperty op = (OntProperty)(rr.as (OntProperty.class));
							String label = useNameSpace (op.toString());
							// The label is reset to the prefixed name before the type line is
							// appended, and the vertex becomes linking so that the property acts
							// as the phrase between its domain and its range.
							cmninf.setLabel (label);
							cmninf.setStyleSheet (PROPT_STYLESHEET);
							setTypeAppendingToLabel (cmninf, typetag);
							v.setAsLinking();

							// Missing domains or ranges come back from processNode as null and are
							// replaced by "????" placeholder vertices, so addPropertyEdges always
							// gets three vertices.
							OntResource domain = op.getDomain();
							msgnoh (tabs + MARGIN + "Domain:");
							Vertex vdom = processNode (domain, tabs + DMARGIN, visited, typetag);
							if (vdom == null) vdom = addGenericNode (UNDETERMINED_NODELABEL);
							OntResource range = op.getRange();
							msgnoh (tabs + MARGIN + "Range:");
							Vertex vrng = processNode (range, tabs + DMARGIN, visited, typetag);
							if (vrng == null) vrng = addGenericNode (UNDETERMINED_NODELABEL);
							addPropertyEdges (vdom, v, vrng);

							// INVERSE OF
							StmtIterator stmtiInvOfP = op.listProperties (_om.getProfile().INVERSE_OF());
							if (stmtiInvOfP.hasNext())
								{
								msgnoh (tabs + MARGIN + "InverseOf:");
								Vertex invOfV = null;
								while (stmtiInvOfP.hasNext())
									try
										{
										Statement s = (Statement)(stmtiInvOfP.next());
										Resource invp = (Resource)(s.getObject());
										// Passing "Property" as the parent type lets an individual
										// reached here be recast as a property in the individual
										// branch.
										Vertex w = processNode(invp, tabs + DMARGIN, visited, "Property");
										if (invOfV == null) invOfV = addGenericLink (v, "inverse of");
										addGenericEdge (invOfV, w);
										}
									catch(Exception xcp3) {xcp3.printStackTrace();}
								}
							stmtiInvOfP.close();

							//	Equivalent Property of
							StmtIterator stmtiEqP = op.listProperties (_om.getProfile().EQUIVALENT_PROPERTY());
							if (stmtiEqP.hasNext())
								{
								msgnoh (tabs + MARGIN + "Equivalent Property of:");
								Vertex samePropAsV = null;
								while (stmtiEqP.hasNext())
									try
										{
										Statement s = (Statement)(stmtiEqP.next());
										Resource eqp = (Resource)(s.getObject());
										Vertex w = processNode (eqp, tabs + DMARGIN, visited, "Property");
										if (samePropAsV == null) samePropAsV = addGenericLink (v, "same property as");
										addGenericEdge (samePropAsV, w);
										}
									catch(Exception xcp3) {xcp3.printStackTrace();}
								}
							stmtiEqP.close();

							//	Super properties
							StmtIterator stmti = op.listProperties (_om.getProfile().SUB_PROPERTY_OF());
							if (stmti.hasNext())
								{
								msgnoh (tabs + MARGIN + "Super Properties (using .listProperties(subproperty_of)):");
								while (stmti.hasNext())
									try
										{
										Statement stmt = (Statement)(stmti.next());
										Resource superp = (Resource)(stmt.getObject());
										Vertex w = processNode (superp, tabs + DMARGIN, visited, "Property");
										if (inferStyles)
											{
											CmapNodeInfo winf = (CmapNodeInfo)(w.getObject());
											winf.setStyleSheet (PROPT_STYLESHEET);
											}
										// The superproperty is marked linking, and the edges run
										// this property → "subproperty of" → superproperty.
										w.setAsLinking();
										addSubpropertyEdge (w, v);
										}
									catch(Exception xcp3) {xcp3.printStackTrace();}
								}
							stmti.close();
							}
						catch (Exception xcp) {msgnoh ("XCP processing OntProperty " + rr.toString());  xcp.printStackTrace();}
						}

					else if (rr.canAs (Individual.class))
						{
						typetag = "individual";
						Individual indiv = (Individual)(rr.as(Individual.class));
						cmninf.setStyleSheet (INDIV_STYLESHEET);
						if (indiv.isAnon())
							{
							msg (tabs + MARGIN + "Anonymous individual: " + indiv.toString());
							_anonIndivCounter++;
							// Anonymous individuals are labelled "Thing", while named ones keep
							// their prefixed name.
							cmninf.setLabel ("Thing");
							}

						//	Resolve the individual's type through the imports-enabled model
						try
							{
							// The same URI is looked up in the imports model. If the imports make
							// it a class or data range, it is styled as a class and joins the
							// hierarchy. If it is a property and was reached from a property
							// context, it is turned into a linking property vertex. Any failure
							// leaves it as an individual.
							Resource rimp = _omImports.getResource (indiv.getURI());
							if (rimp.canAs (OntClass.class) || rimp.canAs (DataRange.class))
								{
								typetag = "Class";
								cmninf.setStyleSheet (CLASS_STYLESHEET);
								msgnoh (tabs + MARGIN + "Indiv. " + cmninf.getLabel() + " represented as Class through imports!");
								if (!indiv.isAnon() && addClassHierarchy) _clhgraph.addVertex (v.getId(), cmninf, v.getFlags());
								}
							else if (rimp.canAs (Property.class) && parentResourceType!=null && parentResourceType.equals ("Property"))
								{
								Vector vts = getPropertyTypeAndSymbol (rimp);
								typetag = (String)(vts.elementAt (0));
								cmninf.put (CommentMod.COMMENT_DISPLAY, typetag);
								v.setAsLinking();
								setTypeAppendingToLabel (cmninf, typetag);
								cmninf.setStyleSheet (PROPT_STYLESHEET);
								msgnoh (tabs + MARGIN + "Indiv. " + cmninf.getLabel() + " represented as Property through imports!");
								}
							else msgnoh (tabs + MARGIN + "Imported indiv: " + useNameSpace (rimp.getURI()));
							}
						catch (Exception xcp) {msg ("Xcp when resolving type using imports-enabled scheme:"); xcp.printStackTrace();}

						setType (cmninf, typetag);

						//	RDF types
						ExtendedIterator eit = indiv.listRDFTypes (true);
						Enumeration etypes = sortIterator(eit).elements();

						eit.close();
						while (etypes.hasMoreElements())
							{
							Object typeRsrc = etypes.nextElement();
							msgnoh (tabs + MARGIN + "RDFtype: ");
                			Vertex w = processNode (typeRsrc, tabs + DMARGIN, visited, typetag);
							Vertex link = addGenericLink (v, "is a");
							CmapNodeInfo wninf = (CmapNodeInfo)(w.getObject());
							wninf.setStyleSheet (CLASS_STYLESHEET);
							addGenericEdge (link, w);
							}
						}

					else if (rr.canAs (DAMLCommon.class))
						{
						// DAML resources receive only a type tag: the most specific matching view,
						// or "DAMLCommon  (?)".
						typetag = "DAMLCommon  (?)";
						if (rr.canAs (DAMLDatatype.class)) typetag = "DAMLDataType";
						else if (rr.canAs (DAMLInstance.class))
							{
							typetag = "DAMLInstance";
							if (rr.canAs (DAMLDataInstance.class)) typetag = "DAMLDataInstance";
							}
						else if (rr.canAs (DAMLOntology.class)) typetag = "DAMLOntology";
						else if (rr.canAs (DAMLProperty.class))
							{
							typetag = "DAMLProperty";
							if (rr.canAs (DAMLObjectProperty.class)) typetag = "DAMLObjectProperty";
							else if (rr.canAs (DAMLDatatypeProperty.class)) typetag = "DAMLDatatypeProperty";
							}
						else if (rr.canAs (DAMLClass.class))
							{
							typetag = "DAMLClass";
							if (rr.canAs (DAMLRestriction.class)) typetag = "DAMLRestriction";
							}
						setType (cmninf, typetag);
						}

					//	Common properties of all OntResources

					//	SAME AS
					StmtIterator sameAsStmti = rr.listProperties (_om.getProfile().SAME_AS());
					if (sameAsStmti.hasNext())
						{
						Vertex sameAsV = null;
            			msgnoh (tabs + MARGIN + "Same as:");
						while (sameAsStmti.hasNext())
							try
								{
								Statement s = (Statement)(sameAsStmti.next());
								Resource sc = (Resource)(s.getObject());
                				Vertex w = processNode (sc, tabs + DMARGIN, visited, typetag);
								if (sameAsV == null) sameAsV = addGenericLink (v, "same as", EQUIV_EDGE_STYLESHEET);
								addGenericEdge (sameAsV, w, EQUIV_EDGE_STYLESHEET);
								}
							catch(Exception xcp3) {xcp3.printStackTrace();}
						}
					sameAsStmti.close();

					//	Different From
					StmtIterator diffFromStmti = rr.listProperties (_om.getProfile().DIFFERENT_FROM());
					if (diffFromStmti.hasNext())
						{
            			msgnoh (tabs + MARGIN + "Different From:");
            			Vertex diffFromV = null;
						while (diffFromStmti.hasNext())
							try
								{
								Statement s = (Statement)(diffFromStmti.next());
								Resource sc = (Resource)(s.getObject());
                				Vertex w = processNode (sc, tabs + DMARGIN, visited, typetag);
								if (diffFromV == null) diffFromV = addGenericLink (v, "different from");
								addGenericEdge (diffFromV, w);
								}
							catch(Exception xcp3) {xcp3.printStackTrace();}
						}
					diffFromStmti.close();
					}


				//	==========DO THIS AFTER OTHER PROPERTY branches
				StmtIterator allProperties = rr.listProperties();	//	List all properties associated with a given resource
				if (allProperties.hasNext())
					{
					msgnoh (tabs + MARGIN + "Some other properties:");
					while (allProperties.hasNext())
						try
							{
							Statement s = (Statement)(allProperties.next());
							Resource pr = s.getPredicate();
							RDFNode so = s.getObject();
							String propertyTxt = useNameSpace (pr.toString());
							if (
								   !propertyTxt.startsWith ("owl:")
								&& !propertyTxt.startsWith ("rdf:")
								&& !propertyTxt.startsWith ("rdfs:")
								)
								{
								Vertex vp = addGenericLink (v, propertyTxt);
								CmapNodeInfo pninf = (CmapNodeInfo)(vp.getObject());
								String propertyType = (String)(pninf.get ("node_type"));
								if (propertyType == null) {propertyType = "individual"; setType (pninf, propertyType);}
								vp.setAsLinking();
								Vertex vo = processNode(so, tabs + DMARGIN, visited, typetag);
								addGenericEdge (vp, vo);
								msgnoh (tabs + MARGIN + "  [" + propertyType + "] " + propertyTxt);
								}
							}
						catch(Exception xcp3) {xcp3.printStackTrace();}
					}
				allProperties.close();
				//	=====================================================================
				}

			//	Literals
			else
				{
				// The type tag is the short form of the datatype URI. If that throws, it falls
				// back to the datatype's toString, and if that also throws, to "literal". The
				// label is then the lexical form plus a type line, for example "42\n(xsd:int)".
				Literal lit = (Literal)(r.as (Literal.class));
				try {typetag = _om.shortForm (lit.getDatatypeURI());}
				catch (Exception xcp1)
					{
					try {msg("Datatype: "); System.out.println (lit.getDatatype());  typetag = lit.getDatatype().toString();}
					catch (Exception xcp2) {typetag = "literal";}
					}
				cmninf.setLabel (lit.getLexicalForm());
				cmninf.setStyleSheet (LITRL_STYLESHEET);
				setTypeAppendingToLabel (cmninf, typetag);
				}
			}

		catch (Exception xcp)
			{
			xcp.printStackTrace();

			//	Set node to Error Literal
			String msg = xcp.getMessage();
			if (msg == null) msg = xcp.toString();
			int p = msg.indexOf ("Cannot convert node ");
			if (p >= 0)
				{
				msg = msg.substring (p+20);
				p = msg.lastIndexOf (" to ");
				msg = msg.substring (0, p);
				}
			msg = msg.replace ("\n", "");

			// The failed node is kept and restyled as an error literal; the vertex is still
			// returned, so callers can link to it.
			cmninf.setStyleSheet (ERR_LITRL_STYLESHEET);
			cmninf.put ("COMMENT_NOT_DISPLAY", msg);
			msgnoh (tabs + useNameSpace (msg) + "  (*** XCP ***)");
			}
		msgnoh (tabs + "[" + typetag + "] (" + v.getId() + ") " + withPrefix);
		return v;
		}


	/**
	 * Returns the first token split on any character of EOL, skipping leading delimiters; an empty
	 * or delimiter-only string throws NoSuchElementException.
	 */
	private static String getFirstLine (String m)
		{
		if (m==null) return null;
		StringTokenizer st = new StringTokenizer (m, EOL);
		return st.nextToken();
		}
	
	/**
	 * A null tag removes node_type. Otherwise the tag is stored and a "(type)" line is appended
	 * only when showNodeTypeInLabel is set; each call appends again.
	 */
	private void setType (CmapNodeInfo ninf, String typetag)
		{
		if (ninf == null) return;
		if (typetag == null) ninf.remove ("node_type");
		else
			{
			ninf.put ("node_type", typetag);
			ninf.setLabel (ninf.getLabel()
					+ (showNodeTypeInLabel? "\n(" + typetag + ")" : ""));
			}
		}

	/**
	 * Unlike setType, this always appends the "(type)" line, whatever the options say.
	 */
	private void setTypeAppendingToLabel (CmapNodeInfo ninf, String typetag)
		{
		if (ninf == null) return;
		if (typetag == null) ninf.remove ("node_type");
		else
			{
			ninf.put ("node_type", typetag);
			ninf.setLabel (ninf.getLabel() + "\n(" + typetag + ")");
			}
		}
	
	// Returns the type of the property and any symbol associated with the property
	private Vector getPropertyTypeAndSymbol (RDFNode r)
		{
		// Returns a two-element vector: [tag, symbol]. Among object-property characteristics only
		// one is kept, in this order: inverse functional, transitive, symmetric, functional; when
		// one is found, the tag becomes the symbol. A plain object property gives
		// ["ObjectProperty", ""], and a functional one gives [">>=", ">>="].
		String typetag = "Property";
		
		String symbol = "";
		if (r.canAs (ObjectProperty.class))
			{
			typetag = "ObjectProperty";
			if (r.canAs (InverseFunctionalProperty.class))
				{
				typetag = "InverseFunctionalProperty";
                symbol = "=<<";
				}
			else if (r.canAs (TransitiveProperty.class))
				{
				typetag = "TransitiveProperty";
				symbol = "=>=>";
				}
			else if (r.canAs (SymmetricProperty.class))
				{
				typetag = "SymmetricProperty";
				symbol = "<=>";
				}
			else if (r.canAs (FunctionalProperty.class))
				{
				typetag = "FunctionalProperty";
				symbol = ">>=";
				}
			if (!symbol.equals("")) typetag = symbol;
			}
		else if (r.canAs (DatatypeProperty.class)) 
			{
			typetag = "DataTypeProperty";
			// The xsd prefix is added to the table the first time a datatype property is seen, if
			// it is not already mapped.
			if (_nameSpaceTable.getMapping ("xsd") == null)
				_nameSpaceTable.addMapping ("xsd", "http://www.w3.org/2001/XMLSchema#");
			}
		else if (r.canAs (AnnotationProperty.class)) typetag = "AnnotationProperty";
		else if (r.canAs (DAMLProperty.class)) typetag = "DAMLProperty";
		else if (r.canAs (Property.class)) typetag = "Property";
		Vector result = new Vector(2);
		result.addElement (typetag);
		result.addElement (symbol);
		return result;
		}

	//	NOT USED YET
	private void processSameAs (Vertex v, Vertex w, Hashtable visited)
		{
		Vertex sameAsLink = addGenericLink (v, "same as", EQUIV_EDGE_STYLESHEET);
		CmapNodeInfo linkInf = (CmapNodeInfo)(sameAsLink.getObject());
		linkInf.put (CommentMod.COMMENT_DISPLAY, "same as");
		addGenericEdge (sameAsLink, w);
		}


	/**
	 * Builds sub→"are"→super with a fresh linking vertex whose comment reads "subclass of". For
	 * example, with superclass 3, subclass 8 and new id 40, the edges are 8→40 and 40→3, neither
	 * marked for reversal.
	 */
	private void addSubclassEdge (Graph g, Vertex superClass, Vertex subClass)
		{
		try
			{
			int superClassIdx = superClass.getId();
			int subClassIdx = subClass.getId();
			CmapNodeInfo vlinf = new CmapNodeInfo ("are", null, 0, 0);
			vlinf.put (CommentMod.COMMENT_DISPLAY, "subclass of");
			_tgVnum++;
			g.addVertex (_tgVnum, vlinf, (byte) 1);
			addHalfSubclassEdge (g, subClassIdx, _tgVnum, false);
			addHalfSubclassEdge (g, _tgVnum, superClassIdx, false);
			}
		catch (Exception xcp) {xcp.printStackTrace();}
		}


	/**
	 * The opposite direction: super→"are"→sub. Both halves are recorded in _edgesToReverse.
	 */
	private void addSubclassEdgeToBeReversed (Graph g, int superClassIdx, int subClassIdx)
		{
		try
			{
			CmapNodeInfo vlinf = new CmapNodeInfo ("are", null, 0, 0);
			vlinf.put (CommentMod.COMMENT_DISPLAY, "subclass of");
			_tgVnum++;
			g.addVertex (_tgVnum, vlinf, (byte) 1);
			addHalfSubclassEdge (g, superClassIdx, _tgVnum, true);
			addHalfSubclassEdge (g, _tgVnum, subClassIdx, true);
			}
		catch (Exception xcp) {xcp.printStackTrace();}
		}

	/**
	 * Reversed halves use the hierarchy style and are recorded under the edge object that g holds
	 * for (i, j); other halves use the subclass style.
	 */
	private void addHalfSubclassEdge (Graph g, int i, int j, boolean reverse)
		{
		try
			{
			if (reverse)
				{
				CmapConnInfo ccinf = new CmapConnInfo(CLHIE_EDGE_STYLESHEET );
				g.addEdge (i, j, ccinf);
				_edgesToReverse.put (g.getEdge (i,j), "");
				}
			else
				{
				CmapConnInfo ccinf = new CmapConnInfo(SUBCL_EDGE_STYLESHEET );
				g.addEdge (i, j, ccinf);
				}
			}
		catch (Exception xcp) {xcp.printStackTrace();}
		}


	private void populateClassHierarchyGraph()
		{
		// Resolves each hierarchy id to its _tg vertex; the _tg out-edges are what encode the
		// subclass links.
		Vector vv = new Vector();
		Vertex vc = _clhgraph.getFirstVertex();
		while (vc != null)
			{
			Vertex tv = _tg.getVertex (vc.getId());
			vv.addElement (tv);
			vc = vc.getNextVertex();
			}
		for (int i=0; i<vv.size(); i++)
			{
			Vertex v = (Vertex)(vv.elementAt(i));
			for (Edge eout = v.getFirstEdgeOut(); eout!=null; eout = eout.getNextOutEdge())
				{
				Vertex w = eout.getTarget();
				CmapNodeInfo wninf = (CmapNodeInfo)(w.getObject());
				// Following sub→"are"→super in _tg, every super that is also in _clhgraph gets a
				// hierarchy edge super→sub. For example, Dog→"are"→Animal adds Animal→Dog. A
				// failing addEdge, such as one for an edge that is already present, is printed and
				// skipped.
				if (wninf.getLabel().equalsIgnoreCase("are"))
					for (Edge out2 = w.getFirstEdgeOut(); out2!=null; out2 = out2.getNextOutEdge())
						{
						Vertex x = out2.getTarget();
						Vertex vsuperc = _clhgraph.getVertex (x.getId());
						if (vsuperc != null)
							try {_clhgraph.addEdge (vsuperc.getId(), v.getId(), null);}
							catch (Exception xcp) {msg("Exception populating Class Hierarchy Graph:");  xcp.printStackTrace();}
						}
				}
			}

		//	Remove all disconnected vertices
		vc = _clhgraph.getFirstVertex();
		while (vc != null)
			{
			Vertex next = vc.getNextVertex();
			if (vc.getInDegree() == 0 && vc.getOutDegree() == 0) _clhgraph.removeVertex (vc.getId());
			vc = next;
			}
		}


	/*	    Copies the class hierarchy graph into the work graph, joining the copies
		    with subclass edges to be reversed */
	private void addClassHierarchyToTotalGraph()
		{
		// Maps each hierarchy id (as a string) to a fresh _tg id. Each copy shares its
		// CmapNodeInfo with the hierarchy vertex, so every hierarchy edge can become a reversed
		// super→"are"→sub chain between the copies. For example, Animal→Dog becomes
		// copyAnimal→"are"→copyDog.
		Hashtable vidMap = new Hashtable();
		Vertex vc = _clhgraph.getFirstVertex();
		while (vc != null)
			{
			_tgVnum++;
			_tg.addVertex (_tgVnum, vc.getObject(), vc.getFlags());
			vidMap.put (vc.getId()+"", _tgVnum+"");
			vc = vc.getNextVertex();
			}
		vc = _clhgraph.getFirstVertex();
		while (vc != null)
			{
			int superClassId = Integer.parseInt ((String)(vidMap.get (vc.getId()+"")));
			for (Edge eout = vc.getFirstEdgeOut(); eout!=null; eout = eout.getNextOutEdge())
				{
				Vertex wc = eout.getTarget();
				int subClassId = Integer.parseInt ((String)(vidMap.get (wc.getId()+"")));
				addSubclassEdgeToBeReversed (_tg, superClassId, subClassId);
				}
			vc = vc.getNextVertex();
			}
		}


	private String styleSheetToString (StyleSheet ss)
		{
		String s = "";
		if (ss == null) return s;
		Enumeration e = ss.getAllKeys();
		while (e.hasMoreElements())
			{
			String key = (String)(e.nextElement());
			Object value = ss.get (key);
			s += (key + ": " + (value.toString()) + ";  ");
			}
		return s;
		}


	/**
	 * Builds child→"subproperty of"→parent, styling the first half with SUBP1 and the second half
	 * with SUBP2.
	 */
	private void addSubpropertyEdge (Vertex parent, Vertex child)
		{
		CmapConnInfo ccinf1 = new CmapConnInfo (SUBP1_EDGE_STYLESHEET);
		CmapConnInfo ccinf2 = new CmapConnInfo (SUBP2_EDGE_STYLESHEET);
		CmapNodeInfo vlinf = new CmapNodeInfo ("subproperty of", null, 0, 0);

		_tgVnum++;
		_tg.addVertex (_tgVnum, vlinf, (byte) 1);
		Vertex linkNode = _tg.getVertex (_tgVnum);
		_tg.addEdge (child.getId(), linkNode.getId(), ccinf1);
		_tg.addEdge (linkNode.getId(), parent.getId(), ccinf2);
		}


	/**
	 * Turns the property vertex into the phrase between domain and range. For example, hasPet with
	 * domain Person and range Dog gives Person→hasPet→Dog.
	 */
	private void addPropertyEdges (Vertex vdomain, Vertex vpropt, Vertex vrange)
		{
		CmapConnInfo ccinf1 = new CmapConnInfo (PROP1_EDGE_STYLESHEET);
		CmapConnInfo ccinf2 = new CmapConnInfo (PROP2_EDGE_STYLESHEET);

		_tg.addEdge (vdomain.getId(), vpropt.getId(), ccinf1);
		_tg.addEdge (vpropt.getId(), vrange.getId(), ccinf2);
		}

	/**
	 * Uses the second-half style, because in most callers the parent is a linking vertex.
	 */
	private void addGenericEdge (Vertex parent, Vertex child)
		{
		addGenericEdge (parent, child, GENR2_EDGE_STYLESHEET);
		}

	private void addGenericEdge (Vertex parent, Vertex child, StyleSheet ss)
		{
		CmapConnInfo ccinf = new CmapConnInfo (ss);
		_tg.addEdge (parent.getId(), child.getId(), ccinf);
		}


	/**
	 * Creates a linking-phrase vertex under the next id, joins it from parent with the first-half
	 * style, and returns it so the caller can add outgoing edges.
	 */
	private Vertex addGenericLink (Vertex parent, String text)
		{
		CmapNodeInfo vlinf = new CmapNodeInfo (text, null, 0, 0);

		_tgVnum++;
		_tg.addVertex (_tgVnum, vlinf, (byte) 1);
		Vertex linkNode = _tg.getVertex (_tgVnum);
		addGenericEdge (parent, linkNode, GENR1_EDGE_STYLESHEET);
		return linkNode;
		}


	/**
	 * Same as the two-argument form, but the caller chooses the style of the parent-to-link edge.
	 */
	private Vertex addGenericLink (Vertex parent, String text, StyleSheet ss)
		{
		CmapNodeInfo vlinf = new CmapNodeInfo (text, null, 0, 0);
		_tgVnum++;
		_tg.addVertex (_tgVnum, vlinf, (byte) 1);
		Vertex linkNode = _tg.getVertex (_tgVnum);
		addGenericEdge (parent, linkNode, ss);
		return linkNode;
		}


	/**
	 * Adds an unconnected concept vertex under the next id; the caller must attach it.
	 */
	private Vertex addGenericNode (String text)
		{
		CmapNodeInfo vinf = new CmapNodeInfo (text, null, 0, 0);
		_tgVnum++;
		_tg.addVertex (_tgVnum, vinf, (byte) 0);
		return _tg.getVertex (_tgVnum);
		}

	private static String getDigitText (int n)
		{
		// 0 to 9 are looked up in Constants.TXTDIGITS; any other value, such as 10 or -1, is
		// written as a decimal number.
		if (n>=0 && n<10) return Constants.TXTDIGITS [n];
		else return "" + n;
		}


	public static Vector sortIterator (Iterator it)
		{
		// Drains the iterator fully before sorting with SortableVector.sort, so the caller may
		// close the iterator right afterwards.
		SortableVector sv = new SortableVector();
		while (it.hasNext()) sv.addElement (it.next());
		sv.sort();
		return sv;
		}


	////////////////////////////////////////////////////////////////////
	private Vector getVOnProperties (Restriction restr, String tabs, Hashtable visited, String parentResourceType)
		{
		Vector vprops = new Vector();
		// Every onProperty value is expanded and collected in statement order; a failing statement
		// is skipped, so the vector can be shorter than the list of statements.
		StmtIterator stmti = restr.listProperties (_om.getProfile().ON_PROPERTY());
		if (stmti.hasNext())
			{
			while (stmti.hasNext())
				try
					{
					Statement s = (Statement)(stmti.next());
					Resource onprop = (Resource)(s.getObject());
					Vertex v = processNode (onprop, tabs + DMARGIN, visited, parentResourceType);
					vprops.addElement (v);
					}
				catch(Exception xcp3) {xcp3.printStackTrace();}
			}
		stmti.close();
		return vprops;
		}



	////////////////////////////////////////////////////////////////////

	public Graph getTransformedGraph() {return _tg;}

	/**
	 * Returns the edges recorded by the reversed subclass helpers.
	 */
	public Enumeration getEdgesToReverse() {return _edgesToReverse.keys();}

	public NameSpaceTable getNameSpaceTable() {return _nameSpaceTable;}


	public static void dumpRDFNode (String title, RDFNode rn)
		{
		// Resources report URI, namespace, local name and anonymity, with an id only for blank
		// nodes; literals report only their toString.
		if (rn instanceof Resource)
			{
			Resource r = (Resource)rn;
			msgnoh (title + " (Resource):");
			msgnoh ("  toString = " + r.toString());
			msgnoh ("  URI      = " + r.getURI());
			msgnoh ("  Name Spc.= " + r.getNameSpace());
			msgnoh ("  Loc.Name = " + r.getLocalName());
			msgnoh ("  isAnon?  = " + r.isAnon());
			msgnoh ("  Id       = " + (r.isAnon() ? r.getId().toString() : "<N/A>"));
			msgnoh ("  canAsOntology?    = " + r.canAs (Ontology.class));
			msgnoh ("  canAsRestriction? = " + r.canAs (Restriction.class));
			}
		else if (rn instanceof Literal)
			{
			Literal lit = (Literal)rn;
			msgnoh (title + " (Literal):");
			msgnoh ("  toString = " + lit.toString());
			}
		msgnoh ("");
		}

		
	public static void doAddWellKnownNSPrefixes (Model m)
		{
		// Each row holds {uri, prefix}; a prefix is set only when the model lacks it, so mappings
		// already in the model win.
		int np = Constants.WELL_KNOWN_NSPREFIXES.length;
		for (int i=0; i<np; i++)
			{
			String prefix = Constants.WELL_KNOWN_NSPREFIXES [i][1];
			if (m.getNsPrefixURI (prefix) == null)
				{
				String uri = Constants.WELL_KNOWN_NSPREFIXES [i][0];
				m.setNsPrefix (prefix, uri);
				}
			}
		}



	//////////////////////////////////////////////////////
	static void msg (String m)
		{
		}

	static void msgnoh (String m)
		{
		}
		
	}

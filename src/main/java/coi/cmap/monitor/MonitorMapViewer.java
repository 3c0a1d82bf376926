/*
 * Ties a monitored concept map to KAoS actor events. On construction, each individual concept that
 * is not already a big node is collapsed with its subtree into a nested big node. After that,
 * entityRegistered and entityDeregistered find the concept for a KAoS id, which is the text after
 * the last '#', searching big nodes before regular concepts. They change or restore its outline
 * and keep the original style in the transient properties "oldColor" and "oldThickness".
 * newRelation adds or restyles "interaction" phrases between actors and records channel pairs in
 * transient tables on concepts and phrases, which handleKAoSEvt, driven by the popup menu, reads
 * back to open relation dialogs.
 */
package coi.cmap.monitor;

import coi.cmap.bootstrap.BootstrapViewerDlg;

import core.base.Core;
import core.base.CorePopup;
import core.base.Module;
import core.event.MenuItemEvt;
import core.exception.EvtHandlersFailedXcp;
import core.exception.InvalidParameterXcp;
import core.util.CoreOptionPane;
import core.util.CoreProgressDialog;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.Connection;
import nlk.base.ExtColor;
import nlk.base.ExtVector;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.GraphicalConnection;
import nlk.base.GraphicalEntity;
import nlk.base.GraphicalLinkingPhrase;
import nlk.base.LinkingPhrase;
import nlk.base.Node;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReader;
import nlk.base.StyleSheet;
import nlk.code.CodeStyles;
import nlk.code.align.AlignPanel;
import nlk.code.inst.InstancePropositionHelper;
import nlk.event.cmap.CMapDeselectAllEntitiesEvt;
import nlk.event.cmap.CMapRepaintAllEntitiesEvt;
import nlk.refactor.RefactorMod;
import nlk.util.CMapComponent;
import nlk.util.FolderFetcher;

public class MonitorMapViewer {
	private CMapComponent _cmc;
	private Module _module;
	private Core _core;
	/**
	 * Built in the constructor from the same component and core; every label lookup and node
	 * insertion below goes through it.
	 */
	private InstancePropositionHelper _iph;
	/**
	 * May be null; the ShowPolicies branch then reports that KAoS cannot be contacted instead of
	 * querying.
	 */
	private MonitorMapHelper _mmh;

	/**
	 *  Collapses all actor groups down into bignodes, so registered actors
	 *  can later be highlighted.
	 * 
	 * NOTE: we assume that a concept of type individual has a property
	 *    whose title is 'node_type' whose value is 'individual'.
	 */
	public MonitorMapViewer(CMapComponent cmc, Module module, Core core, MonitorMapHelper mmh) {
		this._cmc	 = cmc;
		this._module = module;
		this._core	 = core;
		this._mmh = mmh;
		this._iph	 = new InstancePropositionHelper(_cmc, _core);
		// Runs last, after every field is set, because collapsing reads _cmc and posts events
		// through _module and _core.
		instanceToBigNode();
	}

	/**
	 * Handles a popup menu choice for each selected entity. For concepts whose node_type is or
	 * contains "individual", the menu spec picks a dialog. ShowPolicies asks KAoS for the actor's
	 * policies and ShowRelations passes the channel table built by newRelation. For linking
	 * phrases, only ShowRelation is handled, using the ids at both ends and the channels
	 * newRelation stored on the phrase.
	 */
	public void handleKAoSEvt(MenuItemEvt evt) throws Exception{
		System.out.println("You chose " + evt.menuSpec);
		CorePopup cpopup = (CorePopup) evt.menuContainer;
		CMapComponent cmc = (CMapComponent)(cpopup.getPopupComponent());
		GraphicalConceptMap gcm = cmc.getGraphicalConceptMapRef();
		ConceptMap cm = gcm.getConceptMapRef();
		Enumeration en = cmc.getSelectedGraphicalEntitys();
		while (en.hasMoreElements()) {
			GraphicalEntity e = (GraphicalEntity) en.nextElement();
			if (e instanceof GraphicalConcept) {
				GraphicalConcept gc = (GraphicalConcept) e;
				Concept c = gc.getConceptRef();
				Object type = c.get("node_type");
				String id = c.getLabel();
				// For a concept labelled "agent7", kaosid becomes "urn:KAoS#agent7" and is tried
				// first; kaosidLong, the value in COMMENT_DISPLAY (newRelation stores the full
				// KAoS id there for concepts it creates), is the fallback.
				String kaosid = "urn:KAoS#"+id;
				String kaosidLong = (String)c.get("COMMENT_DISPLAY");
				/*
				 * Let's only deal with individuals
				 */
				if ((type != null && 
						((type instanceof String && ((String)type).equals("individual"))) ||
						((type instanceof ExtVector && ((ExtVector)type).contains("individual")))
					)
				){
					// Opens two windows: the bootstrap dialog for this actor and a separate frame
					// holding an alignment panel built from the whole concept map.
					if (evt.menuSpec.equals("KAoS/bs/ShowBootstrapFile")){
						System.out.println("Show the bootstrap file for "+c.getLabel());
						BootstrapViewerDlg bvd = new BootstrapViewerDlg(kaosid,"This is where the bootstrap file goes");
						bvd.pack();
						bvd.setVisible(true);
					    JFrame jf = new JFrame();
						AlignPanel ap = new AlignPanel(cm);
						jf.getContentPane().add(ap.getMainPanel());
						jf.pack();
						jf.setVisible(true);	
					}
					else if (evt.menuSpec.equals("KAoS/ShowPolicies")){
						System.out.println("Show the policies for "+kaosid);
						if (_mmh != null){
							// An empty table means KAoS returned no policies under this id, which
							// triggers the retry with the long id.
							Hashtable m = (Hashtable)_mmh.getActorPoliciesInOWL(kaosid);
							if (m.isEmpty()){
								/*
								 * Retry with the actor's full id
								 */
								m = (Hashtable)_mmh.getActorPoliciesInOWL(kaosidLong);
								if (m.isEmpty()){
									// Reached only when both the short and the long id return
									// empty tables.
									CoreOptionPane.showMessage("No Policies", "No policies defined for "+kaosid, 
										0);
								}
								else {
									this.showPolicyViewer(m);
								}
							}
							else {
								this.showPolicyViewer(m);
							}
						}
						else {
							CoreOptionPane.showMessage("Error", "Cannot contact KAoS", 
											1);
						}
					}
					else if (evt.menuSpec.equals("KAoS/ShowInfo")){
						System.out.println("Show info for "+kaosid);
						RelationInfoDlg rig = new RelationInfoDlg();
						rig.setVisible(true);	
					}
					else if (evt.menuSpec.equals("KAoS/ShowRelations")){
						System.out.println("Show info for "+kaosid);
						// newRelation fills this table, mapping each channel the actor sent from
						// to the vector of channels it reached.
						Hashtable fromHt = (Hashtable)c.getTrans("fromIdChannels");
						
						RelationInfoDlg rig = new RelationInfoDlg(kaosidLong, fromHt, _mmh);
						rig.pack();
						rig.setVisible(true);	
					}
					else {
						System.out.println("Cannot handle "+evt.menuSpec);
					}
				}
				
			}
			else if (e instanceof GraphicalLinkingPhrase) {
				// Collects the KAoS ids at both ends of the phrase. Each connection overwrites the
				// previous value, so the last incoming and last outgoing connection decide. When
				// an end has no COMMENT_DISPLAY, the value of its enclosing big node is used, as
				// for nodes collapsed by instanceToBigNode.
				GraphicalLinkingPhrase glp = (GraphicalLinkingPhrase) e;
				String side1 = "";
				String side2 = "";
				Enumeration cons = glp.getLinkingPhraseRef().getIncomingConnectionRefs();
				while (cons.hasMoreElements()){
					Connection con = (Connection)cons.nextElement();
					Node n1 = con.getFirstNodeRef();
					if (n1 instanceof Concept){
						Concept cn1 = (Concept)n1;
						side1 = (String)cn1.get("COMMENT_DISPLAY");
					}
					if (side1 == null){
						Node pbn1 = n1.getParentBigNodeRef();
						if (pbn1 != null){
							side1 = (String)pbn1.get("COMMENT_DISPLAY");
						}
					}
					else {
						side1 = (String)n1.get("COMMENT_DISPLAY");
					}
				}
				Enumeration cons1 = glp.getLinkingPhraseRef().getOutgoingConnectionRefs();
				while (cons1.hasMoreElements()){
					Connection con = (Connection)cons1.nextElement();
					Node n2 = con.getSecondNodeRef();
					if (n2 instanceof Concept){
						Concept cn2 = (Concept)n2;
						side2 = (String)cn2.get("COMMENT_DISPLAY");
					}
					if (side2 == null){
						Node pbn2 = n2.getParentBigNodeRef();
						if (pbn2 != null){
							side2 = (String)pbn2.get("COMMENT_DISPLAY");
						}	
					}
					else {
						side2 = (String)n2.get("COMMENT_DISPLAY");
					}
				}
				if (evt.menuSpec.equals("KAoS/ShowRelation")){
					// These channels were stored on the phrase by newRelation; the dialog opens
					// only if both ends yielded an id.
					String fromIdChannel = (String)glp.getEntityRef().getTrans("fromChannel");
					String toIdChannel = (String)glp.getEntityRef().getTrans("toChannel");
					System.out.println("Show info for "+side1+" and "+side2);
					if (side1 != null && side2 != null){
						RelationInfoDlg rig = new RelationInfoDlg(side1, fromIdChannel, side2, toIdChannel,_mmh);
						rig.pack();
						rig.setVisible(true);		
					}
				}
			}
		}
	}
	
	/**
	 * A new viewer is built for every request; nothing is kept between calls.
	 */
	private void showPolicyViewer(Hashtable m){
		PolicyViewer pv = new PolicyViewer(_core);
		pv.initialize(m);
		pv.setVisible(true);	
	}

	/**
	 * For every concept that is not yet a big node and whose node_type is or contains
	 * "individual", selects it and its whole subtree (depth -1) through the refactoring module and
	 * copies the selection into a new nested big node. Event failures are printed and the loop
	 * goes on.
	 */
	public void instanceToBigNode() {
	// The dialog is modal-free and only shows progress. It is disposed after the loop, also when
	// an exception escapes the loop.
	CoreProgressDialog cpd =
		new CoreProgressDialog(
			"Configuring Monitored Map",
			"Collapsing actor groups",
			"",
			1,
			_cmc.getContainingCoreWnd(),
			 false);
	cpd.showDialog(1, true);
		// The module is obtained from a static accessor and pointed at this map before any
		// selection, so the select and copy calls below work on it.
		RefactorMod rm = RefactorMod.getRefactorMod();
		rm.set_cmc(_cmc);
		Enumeration initialConcepts = _cmc.getGraphicalConceptMapRef().getConceptMapRef().getConceptRefs();
		try {
		for (Enumeration e = initialConcepts; e.hasMoreElements();) {
			Concept c = (Concept) e.nextElement();
			// Only the first graphical representation of each concept is selected and collapsed.
			GraphicalConcept gc = (GraphicalConcept)c.getGraphicalRepRefs().nextElement();
			Object nodeType = c.get("node_type");
			// The isBigNode test keeps existing big nodes from being collapsed again.
			if (nodeType != null && !c.isBigNode()) {
				if ((nodeType instanceof String && ((String)nodeType).equals("individual")) ||
						(nodeType instanceof ExtVector && ((ExtVector)nodeType).contains("individual"))) {
					rm.postSelect(gc);
					// Select children of node
					rm.selectSubtree(gc, -1);
					rm.copySelectedAndCreateNestedNode(_cmc);
				}
				 // Posted for every typed concept that is not a big node, individual or not, so no
				 // selection carries into the next iteration.
				 CMapDeselectAllEntitiesEvt dae =
					 new CMapDeselectAllEntitiesEvt(_module);
				 dae._cmapComp = _cmc;
				 try {
					_core.postModuleEvt(dae);
				} catch (EvtHandlersFailedXcp evtHandlersFailedXcp) {
					evtHandlersFailedXcp.printStackTrace();
				} catch (InvalidParameterXcp invalidParameterXcp) {
					invalidParameterXcp.printStackTrace();
				}
			}
		}
		} finally {
			cpd.dispose();
		}
	}

	/**
	 * Like instanceToBigNode, but also pulls the node's ancestors (selectSuptree, depth -1) into
	 * the nested node; it shows no progress dialog and posts no deselect event between concepts.
	 */
	public void instanceToBigNodeWithParents() {
		RefactorMod rm = RefactorMod.getRefactorMod();
		rm.set_cmc(_cmc);
		Enumeration e = _cmc.getGraphicalConceptMapRef().getConceptMapRef().getConceptRefs();
		while (e.hasMoreElements()) {
			Concept c = (Concept) e.nextElement();
			GraphicalConcept gc = (GraphicalConcept)c.getGraphicalRepRefs().nextElement();
			Object nodeType = c.get("node_type");
			if (nodeType != null && !c.isBigNode()) {
				if ((nodeType instanceof String && ((String)nodeType).equals("individual")) ||
						(nodeType instanceof ExtVector && ((ExtVector)nodeType).contains("individual"))) {
					rm.postSelect(gc);
					// Select children of node
					rm.selectSubtree(gc, -1);
					// Select parents of node
					rm.selectSuptree(gc, -1);
					rm.copySelectedAndCreateNestedNode(_cmc);
				}
			}
		}
	}

	/**
	 * Called when KAoS reports a registration. A matched concept is outlined green at thickness 4.
	 * Without a match, a new gray concept at thickness 3 is added only if the map's domain is
	 * unknown, the actor's domains are unknown or empty, or one of them matches the map's domain.
	 * Otherwise the actor is ignored. ontologicalTypes and domains are not read.
	 */
	public void entityRegistered(String kaosId, List ontologicalTypes, List domains) {
		System.out.println("\n\n\n Entity Registered Called  \n\n\n");
		// adds the actor to the concept map that is being monitored
		String id = extractDisplayName(kaosId);
		Concept idConcept = _iph.findBNMatchingConcept(id);
		if (idConcept == null) {
			System.out.println("Finding regular node for id "+id);
			idConcept = _iph.findMatchingConcept(id);
		}
		else
			System.out.println("Found a big node for id "+id);	
		GraphicalConcept gc = null;
		if (idConcept == null) {
			/*
			 * Here we decide whether to add this actor to the map,
			 * based on the domain of the monitored map.
			 */
			String domain = findMonitorMapDomain();
			if (domain == null){
				CoreOptionPane.showMessage("Warning", "Cannot determine domain of monitored map. Adding all registered agents", 
					0);
			}
			List newNodeDomains = null;
			try {
				// Any failure leaves newNodeDomains null, which the test below treats as "show
				// it"; a null _mmh ends up here too.
				newNodeDomains = this._mmh.getActorDomains(kaosId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Domain names are URIs; the map's domain is a label, compared with the part after '#'.
			boolean inDomain = false;
			// For instance "urn:x#Ops" yields "Ops", which sets inDomain if the map's domain label
			// is "Ops". When domain is null, equals returns false, but the test below already
			// admits the node.
			for (int i = 0; newNodeDomains != null && i < newNodeDomains.size(); i++)
				inDomain |= extractDisplayName((String)newNodeDomains.get(i)).equals(domain);
			/*
			 * Domain is not knowable, so show all,
			 * OR
			 * New node is not in a domain, or its domains are not knowable, so show it.
			 * OR
			 * The new node belongs to the domain of the monitored map
			 */
			if (domain == null || newNodeDomains == null || newNodeDomains.isEmpty() ||
					inDomain){
				idConcept = new Concept(id);
				gc = new GraphicalConcept(idConcept);
				_iph.addConcept(gc);
				this.highlightConcept(idConcept, new ExtColor(Color.GRAY), new Integer(3));
			}
		}
		else{
			this.highlightConcept(idConcept, new ExtColor(Color.GREEN), new Integer(4));
		}
	}

	/**
	 * Saves the current line color and thickness in transient properties only the first time, so
	 * repeated highlights never overwrite the original, and entityDeregistered passes those saved
	 * values back here. With no style sheet on the node, the class-node style sheet is the base.
	 * Any exception, including one from posting the repaint, is printed rather than passed on.
	 */
	private void highlightConcept(Concept idConcept, Color col, Integer thickness){
		// Alter its appearance, remembering the original line style
		try {
			GraphicalConcept gc = (GraphicalConcept)idConcept.getGraphicalRepRefs().nextElement();
			StyleSheet ss = gc.getStyleSheet();
			if (ss == null)
				ss = CodeStyles.getClassNodeStyles();
			if (idConcept.getTrans("oldColor") == null){
				idConcept.putTrans("oldColor", ss.get("nlk.base.graphicalconcept.line.color"));
				idConcept.putTrans("oldThickness", ss.get("nlk.base.graphicalconcept.line.thickness"));
				}
			ss.put("nlk.base.graphicalconcept.line.color", col);
			ss.put("nlk.base.graphicalconcept.line.thickness", thickness);
			gc.setStyleSheet(ss);
			// A repaint of all entities is posted so the new outline shows at once.
			CMapRepaintAllEntitiesEvt crae = new CMapRepaintAllEntitiesEvt(_module);
			crae._cmapComp = _cmc;
			_core.postModuleEvt(crae);
		}
		catch (Exception xcp){
			System.out.println("stack trace in MontiorMapViewer.highlightConcept");
			xcp.printStackTrace();
		}		
	}
	
	/**
	 * True when the other resource is a different concept map (major MIME type "x-cmap") whose
	 * name is a prefix of the monitored map's name. For example, map "OpsMonitor" matches sibling
	 * "Ops", but not itself or "OpsMonitor2".
	 */
	private boolean mapContainsDomainName(ResourceInfo actorMap, ResourceInfo otherMap) {
		String actorName = actorMap.getResourceName();
		String otherName = otherMap.getResourceName();
		System.out.println("++++++++++++++++ Map Contains "+actorName+"||||"+otherName+"");
		
		if (!actorName.equals(otherName))
			if (actorName.startsWith(otherName))
				if (otherMap.getResourceMIMETypeRef().getMajorType().equals("x-cmap"))
					return true;
		return false;
	}
	
	/**
	 * Finds the domain label of the monitored map. It takes the second parent folder entry, lists
	 * the folder contents for that entry's project, and reads the first sibling map whose name
	 * prefixes this map's name and that loads. The label of that map's first individual concept is
	 * the domain. Returns null whenever a step finds nothing or fails.
	 */
	private String findMonitorMapDomain(){
		ResourceInfo ri = this._cmc.getGraphicalConceptMapRef().getConceptMapRef().getResourceInfoRef();
		FolderFetcher ff = new FolderFetcher(this._core, this._module);
		ConceptMap cm = null;
		try {
			Vector parentFolders = ff.getParentResourceInfos(ri.getCachedServerId(), 
										ri.getCachedProjectId(),ri.getResourceId());
			// Take the second element of the parent folders--we don't want to go all the way to the top
			if ((parentFolders == null)||(parentFolders.size()<2)){
				return null;
			}

			// Only the project id of this entry is used for the listing below.
			ResourceInfo parentFolder = (ResourceInfo)parentFolders.elementAt(1);
			Vector siblingMaps = ff.getFolderTOC(ri.getCachedServerId(), 
										parentFolder.getCachedProjectId(),"guest", "guest", null);
			ResourceReader siblingRR = null;
			for (int i=0; i< siblingMaps.size(); i++){
				ResourceInfo siblingRI = (ResourceInfo)siblingMaps.elementAt(i);
				if (this.mapContainsDomainName(ri, siblingRI)){
					siblingRR = ff.getResourceReader(siblingRI.getCachedServerId(), 
												siblingRI.getCachedProjectId(),siblingRI.getResourceId());
					try {
						cm = (ConceptMap)siblingRR.readResource();
					}
					catch (Exception jle) {
						System.out.println("MonitorMapViewer.findMonitorMapDomain: Caught an exception reading resource from "+siblingRR+" : "+jle);
						jle.printStackTrace();
					}
					catch (Throwable t) {
						System.out.println("MonitorMapViewer.findMonitorMapDomain: Ran out of memory reading concept map resource " +t);
						t.printStackTrace();
					}
					if (cm != null){
						return this.getDomainInstance(cm);
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the label of the first concept, in the map's enumeration order, whose node_type is
	 * or contains "individual"; null if there is none.
	 */
	private String getDomainInstance(ConceptMap cm){
		Enumeration e = cm.getConceptRefs();
		while (e.hasMoreElements()){
			Concept concept = (Concept) e.nextElement();
			Object o = concept.get("node_type");
			if (o != null) {
				if ((o instanceof ExtVector && ((ExtVector)o).contains("individual")))
					return (concept.getLabel());
				else if (o instanceof String && ((String)o).equals("individual"))
					return (concept.getLabel());
			}
		}
		return null;
	}

	/**
	 * Keeps the text after the last '#': "urn:KAoS#agent7" gives "agent7", and an id without '#'
	 * comes back unchanged.
	 */
	private String extractDisplayName(String id){
		int i = id.lastIndexOf("#");
		if (i >=0)
			id = id.substring(i+1);
		return id;
	}
	/**
	 * Reverses entityRegistered for a matched concept by restoring the line color and thickness
	 * saved on first highlight. When none were saved, the current style sheet values are
	 * reapplied, so the look stays the same. An unmatched id does nothing, and a concept added on
	 * registration stays on the map.
	 */
	public void entityDeregistered(String id) {
		id = extractDisplayName(id);
		Concept idConcept = _iph.findBNMatchingConcept(id);
		if (idConcept == null) {
			System.out.println("Finding regular node for id "+id);
			idConcept = _iph.findMatchingConcept(id);
		}
		else
			System.out.println("Found a big node for id "+id);
			
		if (idConcept != null) {
			GraphicalConcept gc = (GraphicalConcept)idConcept.getGraphicalRepRefs().nextElement();
			// Restore its original appearance
			Color col = (Color)idConcept.getTrans("oldColor");
			if (col == null)
				col = (Color)gc.getStyleSheet().get("nlk.base.graphicalconcept.line.color");
			 Integer thickness = (Integer)idConcept.getTrans("oldThickness");
			if (thickness == null)
				thickness = (Integer)gc.getStyleSheet().get("nlk.base.graphicalconcept.line.thickness");
			this.highlightConcept(idConcept, col, thickness);
		}
	}

	/**
	 * Records a message from one actor channel to another. Both ends are matched by label as in
	 * entityRegistered. Missing ends are added as new concepts that keep the full KAoS id in
	 * COMMENT_DISPLAY, which handleKAoSEvt reads later. The channel pair is stored in both
	 * concepts' tables and on the interaction phrase, whose connections get the initial style when
	 * new or the continued style when reused.
	 */
	public void newRelation(String fromKaosId, String fromIdChannel, String toKaosId, String toIdChannel) {
		
		String fromId = extractDisplayName(fromKaosId);
		String toId = extractDisplayName(toKaosId);
		
		Concept fromConcept = _iph.findBNMatchingConcept(fromId);
		Concept toConcept = _iph.findBNMatchingConcept(toId);
		if (fromConcept == null)
			fromConcept = _iph.findMatchingConcept(fromId);
		if (toConcept == null)
			toConcept = _iph.findMatchingConcept(toId);
		if (fromConcept == null) {
			fromConcept = new Concept(fromId);
			fromConcept.put("COMMENT_DISPLAY",fromKaosId);
			GraphicalConcept gc = new GraphicalConcept(fromConcept);
			_iph.addConcept(gc);
		}
		if (toConcept == null) {
			toConcept = new Concept(toId);
			toConcept.put("COMMENT_DISPLAY",toKaosId);
			GraphicalConcept gc = new GraphicalConcept(toConcept);
			_iph.addConcept(gc);
		}
		Hashtable fromHt = (Hashtable)fromConcept.getTrans("fromIdChannels"); //'fromIdChannels': a dict of  {<fromIdChannel>: <toIdChannels>}
		if (fromHt == null)
		{
			fromHt = new Hashtable();
		}
		// After relations (c1 to d1) and (c1 to d2) from the same actor, fromHt maps "c1" to
		// ["d1", "d2"]; repeating a pair adds nothing.
		Vector toVec = (Vector)fromHt.get(fromIdChannel);
		if (toVec == null)
		{
			toVec = new Vector();
		}
		//Add a new toIdChannel, if not already one.
		if (!toVec.contains(toIdChannel))
		{
			toVec.add(toIdChannel);
		}
		
		fromHt.put(fromIdChannel, toVec);
		fromConcept.putTrans("fromIdChannels", fromHt);
		
		//Similarly, update toIdChannels. 'toIdChannels':  a dict of {<toIdChannel>: <fromIdChannel>}
		Hashtable toHt = (Hashtable)toConcept.getTrans("toIdChannels"); 
		if (toHt ==null)
		{
			toHt = new Hashtable();
		}
		// Only the first sender channel seen for each receiver channel is kept; later pairs to the
		// same receiver channel leave it unchanged.
		if (toHt.get(toIdChannel) ==null)
		{
			toHt.put(toIdChannel, fromIdChannel);
		}
		toConcept.putTrans("toIdChannels", toHt);
		
		
		
		LinkingPhrase lp = null;
		// Check to see if we need to create a new relation
		// and give it the initial style if it's new
		GraphicalConcept fromGC = (GraphicalConcept)fromConcept.getGraphicalRepRefs().nextElement();
		GraphicalConcept toGC = (GraphicalConcept)toConcept.getGraphicalRepRefs().nextElement();
		// Only the first "interaction" phrase among the source's outgoing connections is
		// considered. If its stored channels differ from the incoming pair, or it leads to another
		// concept, a new phrase is created, so one concept pair can end up with several
		// interaction links, one per channel pair.
		lp = _iph.findLinkingPhrase("interaction", fromConcept.getOutgoingConnectionRefs(), false);
		
		// If Linkingphrase not found, 
		//		OR
		//	If Linkingphrase is found but channels are not the same, or it leads to another concept, then create new lp
		if ((lp == null)||(!sameChannelLink(lp, fromIdChannel, toIdChannel ))||(_iph.findConnections(fromConcept, lp, toConcept)[1] == null)){  
			// A new phrase gets its own connections from the source and to the target, both with
			// the initial interaction style.
			lp = new LinkingPhrase(_cmc.getGraphicalConceptMapRef().getConceptMapRef(),"interaction");
			GraphicalLinkingPhrase glp = new GraphicalLinkingPhrase(lp);
			GraphicalConnection gc1 = _iph.addChildNode(fromGC, glp);
			GraphicalConnection gc2 = _iph.addParentNode(glp, toGC);
			gc1.setStyleSheet(InteractionStyles.getInitialInteractionStyles());
			gc2.setStyleSheet(InteractionStyles.getInitialInteractionStyles());
		}
		else {
			System.out.println("Found a previous interaction");
			GraphicalConnection[] gcons = _iph.findConnections(fromConcept, lp, toConcept);
			// Get the two graphical connections
			if (gcons[0] != null)
				gcons[0].setStyleSheet(InteractionStyles.getContinuedInteractionStyles());
			else
				System.out.println("Can't set gcons[0]");
			if (gcons[1] != null)	
				gcons[1].setStyleSheet(InteractionStyles.getContinuedInteractionStyles());
			else
				System.out.println("Can't set gcons[1]");
		}
		// Stored on every path, so sameChannelLink can compare against these values the next time
		// this phrase is found, and ShowRelation can pass them to its dialog.
		lp.putTrans("fromChannel", fromIdChannel);
		lp.putTrans("toChannel", toIdChannel);
	}
	/**
	 * True only when both channels stored on the phrase equal the given ones.
	 */
	boolean sameChannelLink( LinkingPhrase lp, String fromIdChannel, String toIdChannel)
	{
		if (lp !=null){ // just a precaution. 
			String storedFIC =  (String) lp.getTrans("fromChannel");
			String storedTIC =  (String) lp.getTrans("toChannel");
			if (storedFIC.equals(fromIdChannel) && storedTIC.equals(toIdChannel))
				return true;
			else
				return false;
		}		
		return false;//Doesn't hurt to default to 'false' 
	}
	/**
	 * node_type may be a single String or an ExtVector of types. For a String the test is a
	 * substring match, so "individuals" also counts as individual; a vector is tested with its
	 * contains method.
	 */
	boolean isType(Concept c, String type) {
		Object nodeType = c.get("node_type");
		if (nodeType == null) {
			return false;
		} else if (nodeType instanceof ExtVector) {
			ExtVector nodeTypes = (ExtVector)nodeType;
			return (null != nodeTypes && nodeTypes.contains(type));
		} else if (nodeType instanceof String) {
			String nodeTypes = (String)nodeType;
			return (nodeTypes.contains(type));
		}
		return false;
	}
	boolean isClass(Concept c) {
		return isType(c, "Class");
	}

	boolean isIndiv(Concept c) {
		return isType(c, "individual");
	}
	
	boolean isLiteral(Concept c) {
		return isType(c, "literal");
	}
}

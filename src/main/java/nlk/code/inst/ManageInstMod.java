package nlk.code.inst;

import core.base.Core;
import core.base.CorePopup;
import core.base.CoreWnd;
import core.base.MenuItemParams;
import core.base.Module;
import core.event.CoreInitCompletedEvt;
import core.event.MenuItemChosenEvt;
import core.util.I18N;
import core.util.ProgressReporter;

import edu.uwf.exception.GenericXcp;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import nlk.base.Concept;
import nlk.base.Connection;
import nlk.base.ExtVector;
import nlk.base.GraphicalEntity;
import nlk.base.GraphicalNode;
import nlk.base.LinkingPhrase;
import nlk.base.MIMEType;
import nlk.base.Node;
import nlk.base.ObjectId;
import nlk.base.PlaceInfo;
import nlk.base.Resource;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReader;
import nlk.code.owlexport.CodeOntologyFolderRecurser;
import nlk.code.owlexport.ExportSessionManager;
import nlk.event.cmap.CMapConceptTextModifiedEvt;
import nlk.event.cmap.CMapEntityAddedEvt;
import nlk.event.cmap.CMapEntityModifiedEvt;
import nlk.event.cmap.CMapEvt;
import nlk.event.cmap.CMapLinkingPhraseTextModifiedEvt;
import nlk.event.cmap.CMapModifyConceptTextEvt;
import nlk.event.code.CodeNodesTaggedEvt;
import nlk.event.code.CodeTagNodesEvt;
import nlk.folderBrowser.FBTree;
import nlk.folderBrowser.FolderBrowserWnd;
import nlk.folderBrowser.FolderNode;
import nlk.folderBrowser.PlaceNode;
import nlk.folderBrowser.ResourceNode;
import nlk.folderBrowser.ViewNode;
import nlk.resio.CMapServerListener;
import nlk.resio.PrivServer;
import nlk.resourceViewers.ResourceViewer;
import nlk.resourceViewers.ResourceWnd;
import nlk.util.CMapComponent;
import nlk.util.CMapSettings;

/**
 * This module supports tabular instances view for ontologies. It allows selection of folders
 * and handles modifying entities from the instances views.
 */
public class ManageInstMod implements Module,  ResourceViewer {

	ManageInstances _mi = null;

	//Instance of Core, the MBR
	public Core _core;

	//Module initialize method
	public void initialize(Core c) throws Exception {

		// this is how the module gets the MBR
		_core = c;

		// keep an instance of the new module
		// note _this is static and the only instance of the module in the system
		_this = this;

	}//end initialize()

	//Module getName - ALL modules have this method
	public String getName() {
		return "Manage Instances";
	}//end getName()

	//Module getVersion - ALL modules have this method
	public String getVersion() {
		return "Manage Instances Module - Version 0.1.0";
	}//end getVersion()

	//Module getDescription - ALL modules have this method
	public String getDescription() {
		return "Manage instance for ontologies";
	}//end getDescription()


	public void registerDSTypes() throws Exception {
	}
	
	public void registerPopupTypes() throws Exception {
	}
	
	public void addMenus() throws Exception {
		
		final MenuItemParams mip = new MenuItemParams(
				"Manage Instances", 501);
		
		_core.addPopupMenuItem(this,
				"FolderBrowserWndPopup", 
				"Search/Manage Instances"
				, mip);
	}
	
	public void addEvtHandlers() throws Exception {
		
		// These are the execution types passed to the core for the menu and module event handlers.
		// Only execType is used; execType2 is declared but never passed.
		int execType = 18;
		int execType2 = 17;
		
		final MenuItemChosenEvt mice = new MenuItemChosenEvt();
		// The handler is found by method name, so the string literals must match the public method
		// names exactly.
		_core.registerForPopupMenuItemEvt(this, "FolderBrowserWndPopup",
				"Search/Manage Instances", 
				mice, this,
				"handleManageInstances", execType);
		
		_core.registerForModuleEvt(this, new CMapEntityModifiedEvt(), this,
				"handleModifyEntityEvt", execType);
		
		//Registering for a module CMapEntityAddedEvt
		_core.registerForModuleEvt(this, new CMapEntityAddedEvt(), this,
				"handleEntityAddedEvt", execType);
		
	}
	
	public void handleModifyEntityEvt(CMapEvt e) {
		if(e instanceof CodeNodesTaggedEvt) {
			CodeNodesTaggedEvt cnte = (CodeNodesTaggedEvt)e;
			for(int i=0; i< cnte._undoEvents.size(); i++) {
				CodeTagNodesEvt codeTagNodesEvt = (CodeTagNodesEvt)cnte._undoEvents.elementAt(i);
				for(int j=0; j<codeTagNodesEvt._gEntitiesToChange.size(); j++) {
					GraphicalNode gn = (GraphicalNode)codeTagNodesEvt._gEntitiesToChange.elementAt(j);
					ExtVector newTypes = (ExtVector)codeTagNodesEvt._tagValues.get(gn.getId());
					System.out.println("Changed node "+gn.getNodeLabel()+" to type "+ newTypes);
				}
			}
		} else if(e instanceof CMapConceptTextModifiedEvt) {
			CMapConceptTextModifiedEvt evt = (CMapConceptTextModifiedEvt)e;
			System.out.println("New text is "+evt._text);
			// The first undo event is cast to the concept-text type, so the event must carry at
			// least one undo event of that type, or firstElement or the cast throws.
			CMapModifyConceptTextEvt undoEvt = (CMapModifyConceptTextEvt)evt._undoEvents.firstElement();
			String previousText = undoEvt._text;
			
			GraphicalEntity entity = evt._ge;
			Concept targetConcept = (Concept)entity.getEntityRef();
			
			String uri = (String)targetConcept.get("COMMENT_DISPLAY");
			
			// These four vectors run in parallel. Entry i of each describes one table row (root,
			// relation, new target, old target), so they must always be appended together.
			Vector root = new Vector();
			Vector rel = new Vector();
			Vector targ = new Vector();
			Vector oldTarg = new Vector();
			
			if(targetConcept.hasOutgoingConnections()) {
				
			}
			
			if(targetConcept.hasIncomingConnections()) {
				Enumeration en = targetConcept.getIncomingConnectionRefs();
				
				while(en.hasMoreElements()) {
					Connection con = (Connection)en.nextElement();
					// The code assumes every incoming connection of a concept starts at a linking
					// phrase. Any other source node makes this cast throw.
					LinkingPhrase lp = (LinkingPhrase)con.getFirstNodeRef();
					Enumeration en2 = lp.getIncomingConnectionRefs();
					while(en2.hasMoreElements()) {
						
						Connection con2 = (Connection)en2.nextElement();
						Object refObj = con2.getFirstNodeRef();
						// Only concept sources become rows. Any other node type feeding the
						// linking phrase is skipped.
						if(refObj instanceof Concept) {
							Concept rootConcept = (Concept)refObj;
							
							System.out.println("update "+rootConcept.getLabel() + " "+ lp.getLabel() + " "+ targetConcept.getLabel());
							root.add(rootConcept.get("COMMENT_DISPLAY"));
							rel.add(lp.get("COMMENT_DISPLAY"));
							// This is read before updateURI runs and is the key that
							// updateTableRow uses to find the existing row.
							String oldTargetURI = (String)targetConcept.get("COMMENT_DISPLAY");

							oldTarg.add(oldTargetURI);

							String newText = updateURI(oldTargetURI, evt._text);
							targ.add(newText);

						}
					}
				}//end while(en.hasMore())		
				for(int i=0; i<root.size(); i++) {
					String rt = (String)root.elementAt(i);
					String rl = (String)rel.elementAt(i);
					String tg = (String)targ.elementAt(i);
					String ot = (String)oldTarg.elementAt(i);
					// A ManageInstances stored as the "mi" client property on the map component
					// takes precedence over the most recently created _mi. Edits therefore reach
					// the table that belongs to that map. If neither is set, the change is
					// dropped.
					Object compMI = e._cmapComp.getClientProperty("mi");
					if(compMI != null)
						((ManageInstances)compMI).updateTableRow(rt, rl, tg, ot);
					else if (_mi != null)
						_mi.updateTableRow(rt, rl, tg, ot);
				}
			}
		} else if(e instanceof CMapLinkingPhraseTextModifiedEvt) {
			CMapLinkingPhraseTextModifiedEvt levt = (CMapLinkingPhraseTextModifiedEvt)e;
			System.out.println("New LP text is "+ levt._text);
			// The same routing rule applies here. The per-component "mi" property comes first,
			// then _mi.
			Object compMI = e._cmapComp.getClientProperty("mi");
			if(compMI != null)
				((ManageInstances)compMI).updateTableCol((LinkingPhrase)levt._ge.getEntityRef());
			else if (_mi != null)
				_mi.updateTableCol((LinkingPhrase)levt._ge.getEntityRef());
		}
	}
	
	public String updateURI(String uri, String newText) {
		if(uri != null) {
			int caretPos = uri.indexOf("^^");
			if(caretPos >= 0) {
				return newText + uri.substring(caretPos);
			} else {
				return uri.substring(0,uri.indexOf("#")+1) + newText;
			}
		}
		return newText;
	}
	
	/**
	 * This handler is not registered in addEvtHandlers. Unlike handleModifyEntityEvt, it casts
	 * every source to Concept and uses _mi directly with no null check.
	 */
	public void handleChangeTypeEvt(CMapEvt e) {
		if(e instanceof CMapConceptTextModifiedEvt) {
			
			CMapConceptTextModifiedEvt evt = (CMapConceptTextModifiedEvt)e;
			System.out.println("New text is "+evt._text);
			Concept targetConcept = (Concept)evt._ge.getEntityRef();
			if(targetConcept.hasOutgoingConnections()) {
				
			}
			
			if(targetConcept.hasIncomingConnections()) {
				
				Enumeration en = targetConcept.getIncomingConnectionRefs();
				
				while(en.hasMoreElements()) {
					Connection con = (Connection)en.nextElement();
					LinkingPhrase lp = (LinkingPhrase)con.getFirstNodeRef();
					Enumeration en2 = lp.getIncomingConnectionRefs();
					while(en2.hasMoreElements()) {
						
						Connection con2 = (Connection)en2.nextElement();
												
						Concept rootConcept = (Concept)con2.getFirstNodeRef();
						
						String oldText = (String)targetConcept.get("COMMENT_DISPLAY");
						String newText = 	updateURI(oldText,evt._text);
						_mi.updateTableRow(
								(String)rootConcept.get("COMMENT_DISPLAY"),
								(String)lp.get("COMMENT_DISPLAY"), 
								newText,
								oldText);

					}
				}//end while(en.hasMore())
								
			}//end if(targetConcept...)
		}
	}
	
	public void handleEntityAddedEvt(CMapEvt e){
		System.out.println("Added an Entity");
	}
	
	public void handleManageInstances(MenuItemChosenEvt evt) {
		System.out.println("Manage");
		// This only acts when invoked from a popup. The popup component is then assumed to be the
		// folder browser tree.
		if (!(evt.menuContainer instanceof CorePopup))
			return;
		
		CorePopup cpopup = (CorePopup) evt.menuContainer;
		FBTree fbt = (FBTree) cpopup.getPopupComponent();
		
		System.out.println("Type is "+fbt.getClass());
		TreePath[] tp = fbt.getSelectionPaths();
		
		if(tp != null) {
			System.out.println("length of tree paths is "+tp.length);
			ResourceInfo[] ri = new ResourceInfo[tp.length];
			String[] pnLocation = new String[tp.length];
			for(int i=0; i<tp.length; i++) {
				Object[] treePair = tp[i].getPath();
				// This assumes every selection path has at least two components; a path holding
				// only the root would throw here. The first component is cast to ViewNode.
				System.out.println("Type is "+treePair[0].getClass()+" "+ treePair[1].getClass());
				
				Object lastNode = tp[i].getLastPathComponent();
				ViewNode vn =(ViewNode) treePair[0];
				// Every selected node is assumed to be a ResourceNode. A selection of any other
				// kind throws ClassCastException.
				ri[i] = ((ResourceNode)lastNode).getResourceInfo();
				pnLocation[i] = null;
			}
			// Each menu invocation replaces _mi. Later edit events without an "mi" client property
			// go to this newest instance.
			_mi = new ManageInstances(_core, this);
			for(int i=0; i<tp.length; i++) {
				if(ri[i] != null)
					_mi.show(ri[i],null);
				else
					System.out.println("RI "+i+" is null");
			}
		}
		
	}
	
	
	//Internationalization Object
	public I18N _i18n = null;

	//Set up internationalization file
	public void initI18N() {
		//Set up this modules first internationalization object.
		if (_i18n == null)
			_i18n = new I18N(this);
	}//end initI18N()

	//Handle CoreInitCompletedEvt - ALL Modules that have
	//registered for this module event will have this method
	public void handleCoreInitCompletedEvt(CoreInitCompletedEvt evt)
			throws Exception {
		System.out
				.println("++++++++++++++++++++Core inits have been completed in Manage Instances Module++++++++++++++++++++++++++++++++");

	}//end handleCoreInitCompletedEvt()

	//addDSInstances - ALL modules have this method
	public void addDSInstances() throws Exception {

	}//end addDSInstances()

	//getFromCore - ALL modules have this method
	//to retrieve Core's instances from core
	public void getFromCore() throws Exception {

	}//end getFromCore()

	//initCompleted - ALL modules have this method
	public void initCompleted() {
		System.out.println("Done. \n" + "<Refactor Module> Hello. Init is completed.");

	}//end initCompleted()

	/** Asks module if it is ok to terminate the program. Generally returns
	 * true but can return false if there is some reason that the app should
	 * not be closed (like there are unsaved changes, or still active processing)
	 * @return true if ok to terminate, false if not.
	 */
	public boolean okToTerminate() {
		return true;
	} // end okToTerminate

	//preliminaryCleanup - ALL modules have this method
	public void preliminaryCleanup() throws Exception {

	}//end preliminaryCleanup()

	//finalCleanup - ALL modules have this method
	public void finalCleanup() {

	}//end finalCleanup()

	//getAuthorAddress - ALL modules have this method
	public String getAuthorAddress() {
		return "module.author@mail.example";
	}// end getAuthorAddress()

	/**
	 * Registers a server listener
	 */
	public void addListener(CMapServerListener cmapServerListener) {
		// The listener is used as both key and value, so adding the same listener twice keeps a
		// single entry.
		_listeners.put(cmapServerListener, cmapServerListener);

	}

	/**
	 * Returns an instance of this object
	 * 
	 * @return an instance of this object.
	 */
	public static ManageInstMod getManageInstMod() {
		return _this;
	}

	public ManageInstances get_mi() {
		return _mi;
	}

	public void set_mi(ManageInstances _mi) {
		this._mi = _mi;
	}

	/**
	 * This method takes a folder browser window and retrieves the selected items
	 * for which instances tables are to be generated.
	 * @param fbw
	 * @return the list of resource info objects selected
	 */
	ResourceInfo[] getSelectedFromTree(FolderBrowserWnd fbw) {
		// This returns null when nothing is selected. Otherwise it returns one slot per path, and
		// a slot is null when that node is neither a place nor a folder. For a place, the place's
		// root folder stands in as the resource.
		FBTree fbt = (FBTree) fbw.getComponentShowing();
		ResourceInfo[] ri = null;
		TreePath[] tp = fbt.getSelectionPaths();
		if(tp != null) {
			System.out.println("length of tree paths is "+tp.length);
			ri = new ResourceInfo[tp.length];
			String[] pnLocation = new String[tp.length];
			for(int i=0; i<tp.length; i++) {
				Object[] treePair = tp[i].getPath();
				System.out.println("Type is "+treePair[0].getClass()+" "+ treePair[1].getClass());
				
				Object lastNode = tp[i].getLastPathComponent();
				ViewNode vn =(ViewNode) treePair[0];
				if(lastNode instanceof PlaceNode) {
					PlaceNode pn = (PlaceNode)lastNode;
					PlaceInfo placeInfo = pn.getPlaceInfo();
					ri[i] = placeInfo.getRootFolderInfo();
					pnLocation[i] = pn.getLabel();
				} else if(lastNode instanceof FolderNode) {
					ri[i] = ((FolderNode)lastNode).getResourceInfo();
					pnLocation[i] = null;
				} else {
					ri[i] = null;
					pnLocation[i] = null;
				}
			}
		}
		return ri;
	}
	
	/**
	 * This is set only in initialize, so it stays null until the core has initialized the module.
	 */
	public static ManageInstMod _this;

	/**
	 * List of resources listener
	 */
	private Hashtable _listeners = new Hashtable();

	CMapComponent _cmc = null;
	CoreWnd _cwnd = null;

	/**
	 * Only the ResourceInfo overloads build a view. The overloads that take a MIMEType or a
	 * ResourceReader without ResourceInfo return null.
	 */
	public javax.swing.JComponent getComponentWithDisplayedResource(
			URL url,
			MIMEType mt,
			ProgressReporter progressListener,
			String viewHint,
			Hashtable viewObjects)
	throws GenericXcp {
		return null;
	}

	public javax.swing.JComponent getComponentWithDisplayedResource(
			URL url,
			ResourceInfo resInfo,
			ProgressReporter progressReporter,
			String viewHint,
			Hashtable viewObjects)
	throws GenericXcp {
		
		// When the view is opened from a node on a map, that node's "COMMENT_DISPLAY" value, or
		// its label if that value is null, is passed to show. Otherwise null is passed.
		GraphicalNode gn = (GraphicalNode)viewObjects.get("RL_GRAPHICAL_NODE_PARENT");
		CMapComponent cmc;
		if (gn != null) {
			Node n = gn.getNodeRef();
			String label = (String)n.get("COMMENT_DISPLAY");
			
			if(label == null) {
				label = n.getLabel();
			}
			// _mi is not created here. It must already have been set by an earlier menu action or
			// window request, or this throws.
			cmc = _mi.show(resInfo, label);
		} else cmc = _mi.show(resInfo, null);

		return cmc;
	}//end getComponentWithDisplayedResource(

	public javax.swing.JComponent getComponentWithDisplayedResource(
			Resource resource,
			MIMEType mt,
			ProgressReporter progressReporter,
			String viewHint,
			Hashtable viewObjects)
	throws GenericXcp {
		return null;
	}

	public javax.swing.JComponent getComponentWithDisplayedResource(
			Resource resource,
			ResourceInfo resInfo,
			ProgressReporter progressReporter,
			String viewHint,
			Hashtable viewObjects)
	throws GenericXcp {

		GraphicalNode gn = (GraphicalNode)viewObjects.get("RL_GRAPHICAL_NODE_PARENT");
		CMapComponent cmc;
		if (gn != null) {
			Node n = gn.getNodeRef();
			String label = (String)n.get("COMMENT_DISPLAY");
			
			if(label == null) {
				label = n.getLabel();
			}
			cmc = _mi.show(resInfo, label);
		} else cmc = _mi.show(resInfo, null);
		
		return cmc;

	}//end getComponentWithDisplayedResource(

	public javax.swing.JComponent getComponentWithDisplayedResource(
			ResourceReader resReader,
			ProgressReporter progressReporter,
			String viewHint,
			Hashtable viewObjects)
	throws GenericXcp {

		return null;
	}//end getComponentWithDisplayedResource(

	public ResourceWnd getWindowWithDisplayedResource(
			URL url,
			ResourceInfo resInfo,
			ProgressReporter progressReporter,
			String viewHint,
			Hashtable viewObjects)
	throws GenericXcp {

		return null;

	}//end getWindowWithDisplayedResource(

	public ResourceWnd getWindowWithDisplayedResource(
			Resource resource,
			ResourceInfo resInfo,
			ProgressReporter progressReporter,
			String viewHint,
			Hashtable viewObjects)
	throws GenericXcp {

		// A fresh ManageInstances is created for each window. The false flag is passed through to
		// show, which sets _mi to this instance.
		_mi = new ManageInstances(_core, this);
		GraphicalNode gn = (GraphicalNode)viewObjects.get("RL_GRAPHICAL_NODE_PARENT");
		CMapComponent cmc;
		if (gn != null) {
			Node n = gn.getNodeRef();
			String label = (String)n.get("COMMENT_DISPLAY");
			
			if(label == null) {
				label = n.getLabel();
			}
			cmc = _mi.show(resInfo, label, false);
		} else cmc = _mi.show(resInfo, null, false);
		
		return (ResourceWnd) cmc.getContainingCoreWnd();

	}//end getWindowWithDisplayedResource(

	
	/**
	 * This method takes an ontology folder as input and uses the CodeOntologyFolderRecurser to 
	 * create an OWL file for the ontology in the specified folder, waiting for the export to finish.
	 * @return true if success, false otherwise
	 */
	public boolean generateOWLFile(String filename, ResourceInfo folderInfo) {
		String ontologyFormat = "RDF/XML-ABBREV";
		try {
			// The export thread writes into this stream. The stream is not closed here, on success
			// or on failure.
			FileOutputStream fos = new FileOutputStream(filename);
			CodeOntologyFolderRecurser ofr = new CodeOntologyFolderRecurser(
					new ExportSessionManager(_core, this),
					folderInfo,
					fos,
					ontologyFormat);
			ofr.startRecursion("Creating OWL file from Ontology folder " + folderInfo.getResourceName());
			// Waiting for the recursion thread makes the file complete before true is returned.
			// Callers read it immediately afterwards.
			ofr._thread.join();
			return true;
		} catch(Exception xcp) {
			System.out.println("\n\n\nXCP exporting: ");
			xcp.printStackTrace();
			JOptionPane.showMessageDialog(null, "Exception generated while exporting Ontology:\n" + xcp.getMessage(), "Exception ", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	public ResourceWnd getWindowWithDisplayedResource(
			ResourceReader resReader,
			ProgressReporter progressReporter,
			String viewHint,
			Hashtable viewObjects)
	throws GenericXcp {

		_mi = new ManageInstances(_core, this);
		ResourceInfo resInfo = resReader.getResourceInfo();
		String tfURL = "";
		URL storedURL;
		try {
			// A resource with a stored URL is shown directly from that URL. A null URL leads to
			// the temporary export below.
			storedURL = resReader.getURLToResource();
			if (storedURL != null)
				tfURL = storedURL.toExternalForm();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		
		GraphicalNode gn = (GraphicalNode)viewObjects.get("RL_GRAPHICAL_NODE_PARENT");
		ObjectId owlFileId = null;
		if (gn != null) {
			// This value is looked up but not used later in this method.
			owlFileId = (ObjectId) gn.getGraphicalConceptMapRef().getConceptMapRef().get("The RID of the hidden cmap containing the owlfile part");
		} 
		
		// No stored resource URL: export the project folder to a temporary OWL file instead
		if(storedURL == null) {
			// The cached project id must resolve to a folder. Otherwise getResourceName throws
			// NullPointerException.
			ResourceInfo folderInfo = PrivServer.getPrivServer().getResourceInfo(resInfo.getCachedProjectId());
			// The file name is the working directory plus "I", the project folder name and ".owl".
			// A project folder named "Zoo" gives "IZoo.owl". Reopening the same project overwrites
			// the earlier export.
			String tempFileName = CMapSettings.getCMapSettings().getWorkingDirectory() + File.separator + "I" + folderInfo.getResourceName()+".owl";
			if(!generateOWLFile(tempFileName, folderInfo))
				return null;
			try {
				// File.toURL gives a file: URL, which takes the place of the missing stored URL.
				tfURL = new File(tempFileName).toURL().toExternalForm();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}
		}
		CMapComponent cmc;
		if (gn != null) {
			Node n = gn.getNodeRef();
			String label = (String)n.get("COMMENT_DISPLAY");
			if(label == null) {
				label = n.getLabel();
			}
			cmc = _mi.show(resInfo, label, tfURL, false);
		} else {
			cmc = _mi.show(resInfo, null, tfURL, false);
		}

		return (ResourceWnd) cmc.getContainingCoreWnd();

	}//end getWindowWithDisplayedResource(
	
}//end class ManageInstMod

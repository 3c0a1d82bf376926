package nlk.code.nssp;

import com.hp.hpl.jena.rdf.model.Resource;

import core.base.Core;
import core.base.CorePopup;
import core.base.CoreWnd;
import core.base.MenuItemParams;
import core.base.Module;
import core.event.MenuItemChosenEvt;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import nlk.base.ConceptMap;
import nlk.base.ExtHashtable;
import nlk.base.GraphicalConcept;
import nlk.base.ObjectId;
import nlk.cmap.CMapWnd;
import nlk.cmapSidePanel.CMapSidePanel;
import nlk.cmapSidePanel.CMapSidePanelButton;
import nlk.code.CodeMod;
import nlk.code.LPSuggesterModHelper;
import nlk.event.cmap.CMapStartTextEditNodeEvt;
import nlk.event.cmapSidePanel.CMapSidePanelCreatedEvt;
import nlk.event.cmapSidePanel.CMapSidePanelEvt;
import nlk.exception.DuplicateElementXcp;
import nlk.util.CMapComponent;
import nlk.util.CMapComponentWndInterface;

/**
 * Module that adds a name space panel to each concept map window's side panel and two concept
 * popup items, "Show Parents" and "Show Instances". The last created panel is kept in _nssp and
 * also stored on the concept map under "nssp".
 */
public class NameSpaceSidePanelMod implements Module {

		
	 public NameSpaceSidePanelMod() 
	    {
	        super();     
	    }
	  
	    public void initialize ( Core core )
	        throws Exception
	    {
	        // initialize must run before getNSSPM is used, because instance stays null until then.
	        _core = core;
	        // make this instance available
	        instance = this;
	    }

	    
	    /** Add this module's event handlers */
	    public void addEvtHandlers() 
	        throws Exception
	    {
	    	// execution levels for the handlers
	    	int execType = 18;
	    	// The side panel handler is registered at 18, the same level as the popup handlers, so
	    	// execType2 is not used.
	    	int execType2 = 17;
	    	// Register the module with the CorePopupMenu.
			MenuItemChosenEvt mice = new MenuItemChosenEvt();           
			// Both items go to handleShow, which tells them apart by evt.menuSpec, so these labels
			// must match the strings tested there.
			_core.registerForPopupMenuItemEvt(this,"CMapWndConceptPopup", "Show Parents",mice, this,"handleShow", execType);
			_core.registerForPopupMenuItemEvt(this,"CMapWndConceptPopup", "Show Instances",mice, this,"handleShow", execType);
			
			_core.registerForModuleEvt(this, new CMapSidePanelEvt(), this, "handleCMapSidePanelEvt", execType);
	        
	    }

	    /** Add this module's menu items */
	    public void addMenus() 
	        throws Exception 
	    {
	        // The labels here must match those registered in addEvtHandlers, or the chosen item
	        // never reaches handleShow.
	        MenuItemParams mip = new MenuItemParams("Show Parents", 18200, null);
	        _core.addPopupMenuItem(this, "CMapWndConceptPopup", "Show Parents", mip);
	        
	        mip = new MenuItemParams("Show Instances", 18201, null);
	        _core.addPopupMenuItem(this, "CMapWndConceptPopup", "Show Instances", mip);
	    }
	    
	    /** Assign a name to this module */
	    public String getName()
	    {
	        return "Name Space Side Panel";
	    }

	    /** Get this module's version */
	    public String getVersion()
	    {
	        return "1.0";
	    }

	    /** Get this module description */
	    public String getDescription()
	    {
	        return "Name Space Side Panel";
	    }

	    /** get the contact information for this module */
	    public String getAuthorAddress()
	    {
	        return "contact@nssp.example";
	    }

	    /** Determine if the module can be terminated */
	    public boolean okToTerminate() 
	    {
	    	return true;
	    }

	    /** No groups defined by this module */
	    public void registerDSTypes()
	        throws Exception
	    {}
	    
	    /** No popups defined */
	    public void registerPopupTypes()
	        throws Exception
	    {}

	    /** No instances defined */
	    public void addDSInstances()
	        throws Exception
	    {}

	    /** No external references */
	    public void getFromCore() 
	        throws Exception
	    {}

	    public void initCompleted() 
	    {}

	    public void preliminaryCleanup()
	        throws Exception
	    {}
	    
	    public void finalCleanup()
	    {}
	    
	    
	    
	    /**
	     * Handles all CMapSidePanelEvt events; only CMapSidePanelCreatedEvt is processed.
	     */ 
	     public void handleCMapSidePanelEvt( CMapSidePanelEvt e )
	     {
	    	 // Other CMapSidePanelEvt subtypes are ignored.
	    	 if (e instanceof CMapSidePanelCreatedEvt) handleCMapSidePanelCreated((CMapSidePanelCreatedEvt) e);
	    	 
	     }
	     
	    /**
		 * Processes CMapSidePanelCreatedEvts, creates a name space panel and adds it as a button
		 */
		public void handleCMapSidePanelCreated(CMapSidePanelCreatedEvt e)
		{
			addComponentToSidePanel(e.getOwnerCMapWnd());
		}
		
		/**
		 * Return the shared instance of this module
		 */
		public static NameSpaceSidePanelMod getNSSPM()
		{
			// This is null until initialize has run.
			return instance;
		}
		
		public NameSpaceSidePanel getNSSP()
		{
			// This holds only the panel built most recently, so with several windows it belongs to
			// the last window whose side panel was created.
			return _nssp;
		}
		
		
		
		    
	    /**
	     * Builds and attaches the panel only when the side panel has no BUTTON_TYPE button yet, so
	     * repeated creation events add nothing.
	     */
	    private void addComponentToSidePanel( CMapWnd cmw  )
	    {
	    	// Instantiate a new name space side panel
	        CMapComponent cmc = cmw.getCMapComponentInFocus();
	        ConceptMap cm =cmc.getGraphicalConceptMapRef().getConceptMapRef();
	        CMapSidePanel sidePanel = cmw.getSidePanel();
	        // first check for an old panel
	        CMapSidePanelButton spButton = sidePanel.getSidePanelButton(BUTTON_TYPE);
	        if (spButton == null) {
	        	_nssp = new NameSpaceSidePanel(cmc);
	        	_nssp.init();
	        	_NSPanel = _nssp.getMainPanel();
	        	_NSPanel.addComponentListener(new NameSpaceComponentListener());
	        	_NSPanel.setMinimumSize(new Dimension(460, 293));
	        	_NSPanel.setPreferredSize(new Dimension(460, 293));
	        	_nssp.setSplitPane(0.9);
	        	// handleShow finds the panel through this key, so it must be stored before any
	        	// "Show" item can be used.
	        	cm.putTrans("nssp", _nssp);
	            try {
	    	    	// Add it as a side panel button
	    	        ImageIcon nsIcon = new ImageIcon(CodeMod._mod.getClass().getResource("images/icons/NameSpaceSP.gif"));
	    	        // A DuplicateElementXcp is swallowed. When it is thrown, the window is not put
	    	        // in _panelsControlTable, although the concept map already holds the panel.
	    	        sidePanel.addSidePanelButton(nsIcon, nsIcon, nsIcon, "This Semantic Space", BUTTON_TYPE, _NSPanel, this, 4900);
	    	        _panelsControlTable.put(cmw, _NSPanel);
	            }
	            catch (DuplicateElementXcp ex) {}
	        }
	    }
	    
	    /**
	     * Lists the selected concept's superclasses or instances as qnames and offers them in a
	     * suggestion box at that node. The concept's URL is read from its "COMMENT_DISPLAY" value;
	     * an empty or missing URL shows nothing.
	     */
	    public void handleShow (MenuItemChosenEvt evt)
	    {    	
	    	CMapComponent cmc = null;
	    	CoreWnd cwnd = null;
	    	//menuSpec == "Show Parents" || "Show Instances" - should not be null
	    	// menuContainer  = instance of CoreWnd Or CorePopup
	    	if( evt.menuContainer instanceof CorePopup){
	    		//if I am here my popup is a CorePopup
	    		CorePopup cpopup  = (CorePopup) evt.menuContainer;
	    		cmc = (CMapComponent) cpopup.getPopupComponent();
	    		cwnd = cpopup.getComponentsWindow();
	    	}
	    	else if (evt.menuContainer instanceof CMapComponentWndInterface){
	    		//if I am here my Popup is a CMapComponentWndInterface
	    		cwnd = (CoreWnd) evt.menuContainer;
	    		cmc = ((CMapComponentWndInterface) cwnd).getCMapComponentInFocus( );
	    	}
	    	else
	    		return;
	    	ConceptMap cm =cmc.getGraphicalConceptMapRef().getConceptMapRef();
	    	NameSpaceSidePanel nssp = (NameSpaceSidePanel) cm.getTrans("nssp");
	    	// Only the first selected entity is used, and it must be a GraphicalConcept.
	    	GraphicalConcept gc  = (GraphicalConcept)cmc.getSelectedGraphicalEntitys().nextElement();
	    	String url = (String)gc.getConceptRef().get("COMMENT_DISPLAY");
			HashSet hs = new HashSet();
			// don't respond if you don't have a url
			if (url !=null && !url.equals("")){
				Set resSet;
				if( evt.menuSpec.equals("Show Parents"))
					resSet = nssp.getSuperClasses(url);
				else
					resSet = nssp.getInstances(url);
				
				if (resSet != null && resSet.size() >0) {
					Resource r = null;
					for (Iterator iterator = resSet.iterator(); iterator.hasNext();) {
						Object   o = iterator.next();
						// An entry may be a set of equivalent resources. Only one element is taken
						// from it, and which one depends on HashSet iteration order.
						if (o instanceof HashSet){
							HashSet reshs =(HashSet) o;
							r = (Resource) reshs.iterator().next();
						}
						else if (o instanceof Resource){
							r = (Resource) o;
						}
						// r keeps its value from the previous iteration, so an entry that is
						// neither a set nor a Resource adds the previous resource again. Because
						// hs is a set, that repeat collapses.
						if (r != null ){
							String resourceStr = r.toString();
							// replace url by qname
							String qstr = changeURLtoQname(cm, resourceStr);
							hs.add(  qstr);
							System.out.println( "Adding " + qstr);
						}
					}
						
				}
				else {
					// An empty or null result still gives one placeholder line, so the box always
					// appears once a URL exists.
					if( evt.menuSpec.equals("Show Parents"))
						hs.add("No parents defined");
					else
						hs.add("No instances defined");
				}
			
			}
			if (hs !=null && hs.size() > 0){
				// This reversed copy is not passed to the helper, which receives the unordered set
				// hs.
				Vector l = new Vector(hs);
				Collections.reverse(l);
				LPSuggesterModHelper smh = new LPSuggesterModHelper(_core, this, hs  );
				// set values
				smh.setType( "individual");
				//set where construct goes
				smh.setCmapComp(cmc);
				smh.setCurrentSelectedGNode( gc );
				// create the event describing the selected node
				CMapStartTextEditNodeEvt sevt = new CMapStartTextEditNodeEvt();
				sevt._actionId = new ObjectId();
				sevt._cmapComp = cmc;
				sevt._ge = gc;
				// show the suggestion box at the node
				smh.showBoxAtNode( sevt);
			}

	    }
	    public String changeURLtoQname(ConceptMap cmap, String url){
	    	ExtHashtable et = (ExtHashtable ) cmap.get( NS);
	    	ExtHashtable pet = (ExtHashtable ) cmap.get( PNS);
	    	int hashPos = url.indexOf("#") ;
	    	int slashPos = url.lastIndexOf("/") ;
	    	// Only URIs with a '#' after position 0 and with some '/' are converted. Any other
	    	// URI, or one whose namespace is not in the table, is returned unchanged.
	    	if(hashPos > 0 && slashPos > 0){
	    		url.substring( slashPos+1, hashPos);
	    		String nameSpace =  url.substring( 0, hashPos+1);
	    		String localName =  url.substring( hashPos+1);
	    		// pet must not be null when a URI has both '#' and '/'.
	    		String qname = (String)pet.get( nameSpace);
	    		if( qname !=null) {
	    			if (qname.equals(""))//found the base, no url necessary
	    				return localName;
	    			else
	    				return qname + ":" + localName;
	    		
	    		}
	    	}
	    	return url;
	    }
	    
	    class NameSpaceComponentListener implements ComponentListener {

		public void componentHidden(ComponentEvent e) {
			
		}

		public void componentMoved(ComponentEvent e) {
			
		}

		public void componentResized(ComponentEvent e) {
			
		}

		public void componentShown(ComponentEvent e) {
			
		}
	    }

		/**
		 * This is the key used to find an existing button, so it must stay stable for the
		 * duplicate check to work.
		 */
		public static String BUTTON_TYPE = "NameSpaceSidePanel";
		private static String NS = "<namespace>";
		private static String PNS = "<reversenamespace>";

	    private Core _core;
	    private static NameSpaceSidePanelMod instance;
	    private Hashtable _panelsControlTable = new Hashtable(); // maps from CMAPWnds -> JPanel controller panels
	    JPanel    _NSPanel = null;
	    private NameSpaceSidePanel _nssp;
	    

}

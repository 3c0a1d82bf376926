/*
 * Adds Communities of Interest support to the folder browser and concept map windows: menu items
 * to create domain specific and implemented COI folders, an item to monitor an implemented COI,
 * and popup submenus that act on monitored maps. Menu choices reach the handler methods through
 * the registrations in addEvtHandlers. The ontologyType property of the selected node decides
 * which items are enabled. handleNewCOI finds the three organizing folders with getRepositoryInfo,
 * creates a tagged folder, saves one new ontology map per source resource and generates templates
 * from each source. handleMonitorCOI checks a directory-service URL, copies the map into a
 * monitored sessions folder, opens the copy and stores the helper's viewer on it for
 * handleKAoSEvt. initialize must run before the menu and handler setup, and initCompleted sets the
 * settings that the credential getters read.
 */
package coi.cmap;

import coi.cmap.monitor.MonitorMapHelper;
import coi.cmap.monitor.MonitorMapViewer;

import core.base.BaseEvt;
import core.base.Core;
import core.base.CorePopup;
import core.base.CoreWnd;
import core.base.MenuItemParams;
import core.base.MenuParams;
import core.base.Module;
import core.event.MenuItemChosenEvt;
import core.event.MenuItemEvt;
import core.event.PopupOpeningEvt;
import core.exception.InvalidParameterXcp;
import core.exception.InvalidWndTypeXcp;
import core.exception.NoReplyEvtXcp;
import core.util.CoreOptionPane;
import core.util.CoreProgressDialog;
import core.util.EventSynchronizer;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import nlk.base.ConceptMap;
import nlk.base.GraphicalConceptMap;
import nlk.base.ObjectId;
import nlk.base.PlaceInfo;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReader;
import nlk.base.ResourceReference;
import nlk.cmap.CMapEditMod;
import nlk.cmap.CMapWnd;
import nlk.code.TemplateMod;
import nlk.code.owlimport.NameSpaceTable;
import nlk.event.folderBrowser.GetSelectedViewNodeEvt;
import nlk.event.folderBrowser.GetSelectedViewNodeRepEvt;
import nlk.event.folderBrowser.ViewNodeDeselectedEvt;
import nlk.event.folderBrowser.ViewNodeSelectedEvt;
import nlk.event.resourceManager.CopyResourceEvt;
import nlk.event.resourceManager.CopyResourceRepEvt;
import nlk.event.resourceManager.CreateFolderEvt;
import nlk.event.resourceManager.CreateFolderRepEvt;
import nlk.event.resourceManager.PartWriterRegistrationEvt;
import nlk.event.resourceManager.SaveResourceEvt;
import nlk.event.resourceManager.SaveResourceRepEvt;
import nlk.event.resourceManager.SetResourceInfoEvt;
import nlk.event.resourceManager.SetResourceInfoRepEvt;
import nlk.exception.resio.ResioXcp;
import nlk.indexer.CMQuery;
import nlk.indexer.ResourceSearchResult;
import nlk.indexer.ShowResult;
import nlk.resio.PrivServer;
import nlk.util.CMapComponent;
import nlk.util.CMapComponentWndInterface;
import nlk.util.CMapSettings;
import nlk.util.FolderFetcher;
import nlk.util.UserInfo;

/**
 * Module that adds Communities of Interest support: creating domain specific
 * and implemented COI folders from ontology maps, generating templates for
 * them, and monitoring implemented COIs.
 */
public class COIMod implements Module {
  /** The value of the ontology type property that signifies a map/template is domain specific. */
  public static final String SPECIFIC_TYPE = "Domain Specific";

  /** The value of the ontology type property that signifies a map/template is an implementation of a more generic map. */
  public static final String IMPLEMENTED_TYPE = "Implemented";

  /** The value of the ontology type property that signifies a map/template is abstract. */
  public static final String GENERIC_TYPE = "Abstract";

  //These are the names of the base COI maps
  public static final String COI_ACTOR = "COIActor";

  /**
   * handleSaveCmap compares a saved map's resource name against these four names exactly, case
   * included, to decide whether the map is a base map whose parent ontology lives under
   * IHMC_ONTOLOGY_URL.
   */
  public static final String COI_ACTION = "COIAction";

  public static final String COI_DATA = "COIData";

  public static final String COI = "COI";

  /**
   * handleSaveCmap builds a parent URL by appending COI, a slash, the map's resource name and
   * ".owl" to this base.
   */
  public static final String IHMC_ONTOLOGY_URL = "http://ontology.example/";

  //These are properties of the COI maps
  public static final String COI_MAP_TYPE = "ontologyType";

  //These are the folder names used in the COI Ontology folder to
  //organize the abstract, and two types of concrete COI maps
  public static final String SPECIFIC_COIS = "Domain Specific COIs";

  /**
   * getRepositoryInfo looks up these three folder names by exact match, and handleViewNodeSelected
   * compares a selected folder's name with GENERIC_COIS. Renaming the folders on a server stops
   * both lookups from finding them.
   */
  public static final String IMPLEMENTED_COIS = "Implemented COIs";

  public static final String GENERIC_COIS = "Abstract COIs";

  //These are names of menu items:
  //menu items for creating new COI from COI maps
  public static final String NEW_SPECIFIC_COI = "New Domain Specific COI";

  public static final String NEW_IMPLEMENTED_COI = "New Implemented COI";

  public static final String SPECIFIC_COI = "Domain Specific COI";

  public static final String IMPLEMENTED_COI = "Implemented COI";

  public static final String MONITOR_IMPL_COI = "Monitor Implemented COI";

  /**
   * These menu spec strings connect addMenus, addEvtHandlers and the enable votes. handleNewCOI
   * treats a choice as domain specific only when its spec equals FILE_NEW_SPECIFIC_COI_MI or
   * NEW_SPECIFIC_COI_MI, so any other spec routed to it is handled as implemented.
   */
  private static final String FILE_NEW_SPECIFIC_COI_MI = "File/NewSpecificCOI";

  private static final String FILE_NEW_IMPLEMENTED_COI_MI = "File/NewImplementedCOI";

  private static final String NEW_SPECIFIC_COI_MI = "New/SpecificCOI";

  private static final String NEW_IMPLEMENTED_COI_MI = "New/ImplementedCOI";

  /**
   * The vote for this popup item is set only in handlePopupOpenEvts, when the folder browser popup
   * opens.
   */
  private static final String MONITOR_IMPL_COI_MI = "New/MonitorCOI";
  
  //Property names for COI references
  public static final String GENERIC_COI_REF = "genericCOIRef";

  public static final String SPECIFIC_COI_REF = "specificCOIRef";

  //Name of the property for the URL of the Map Monitor
  public static final String MONITOR_MAP_URL = "monitorMapURL";

  //Keeps track of the map monitor helpers
  private Vector _mapMonitorHelpers = new Vector();

  /**
   * copyAndRecord creates a folder with this name when it is missing. findMonitoredFolder uses the
   * name both as search text and as the exact name a result must have.
   */
  private static final String MONITOREDFOLDER = "monitored sessions";

  /**
   * Set in initialize; the menu and handler registration methods dereference it, so they must run
   * after initialize.
   */
  private Core _core;

  /**
   * Static reference to the most recently constructed instance, returned by getCOIMod and passed
   * to the core as the posting module in many events. It stays null until a COIMod is constructed.
   */
  private static COIMod _thisModule;

  private String _moduleName;

  private String _moduleInfo;

  private String _version;

  private String _description;

  private String _authorEmailAddress;

  /**
   * Created in initialize. It supplies folder listings, parent chains and resource-info updates
   * for handleNewCOI, getRepositoryInfo and handleMonitorCOI.
   */
  private FolderFetcher _ff;

  /**
   * Assigned only in initCompleted, and the credential getters pass it to UserInfo. handleNewCOI
   * therefore relies on initCompleted having run first.
   */
  private CMapSettings _cmapSettings;

  /**
   * Constructor. Sets properties
   */
  public COIMod() {
    // Each construction replaces the static instance, so getCOIMod returns the last module built.
    _thisModule = this;
    _moduleInfo = "Communities Of Interest Module";
    _version = "$Revision: 1.33 $";
    _description = "Handles support for Communities of Interest project";
    _authorEmailAddress = "author@mail.example";
  }

  /**
   * Get the instance of this COIMod
   */
  public static COIMod getCOIMod() {
    return _thisModule;
  }

  /**
   * Fails fast on a null core, because every later lifecycle method and handler uses _core.
   */
  public void initialize(Core core) throws Exception {
    if (core == null) {
      throw new NullPointerException("core");
    }

    _core = core;
    // The fetcher is built with the static instance rather than with this, which is the same
    // object once the constructor has run.
    _ff = new FolderFetcher(_core, _thisModule);
  }

  public String getName() {
    return _moduleInfo;
  }

  public String getVersion() {
    return _version;
  }

  public String getDescription() {
    return _description;
  }

  public void registerDSTypes() throws Exception {
  }

  public void registerPopupTypes() throws Exception {
  }

  /**
   * Registers items in the folder browser window menu and popup, and popup submenus in four
   * concept map popups, each with a position number. It then registers every item for enable
   * voting with an initial vote of false. Items therefore start disabled until one of the
   * selection or popup-opening handlers votes them on.
   */
  public void addMenus() throws Exception {
    //Add menus to the folder browser wnd
    MenuItemParams menuItemParams = new MenuItemParams(NEW_SPECIFIC_COI, 1);

    _core.addWndMenuItem(this, "FolderBrowserWnd",
            FILE_NEW_SPECIFIC_COI_MI, menuItemParams);

    menuItemParams = new MenuItemParams(NEW_IMPLEMENTED_COI, 2);

    _core.addWndMenuItem(this, "FolderBrowserWnd",
            FILE_NEW_IMPLEMENTED_COI_MI, menuItemParams);

    menuItemParams = new MenuItemParams(SPECIFIC_COI, 1);

    _core.addPopupMenuItem(this, "FolderBrowserWndPopup",
            NEW_SPECIFIC_COI_MI, menuItemParams);

    menuItemParams = new MenuItemParams(IMPLEMENTED_COI, 2);

    _core.addPopupMenuItem(this, "FolderBrowserWndPopup",
            NEW_IMPLEMENTED_COI_MI, menuItemParams);

    menuItemParams = new MenuItemParams(MONITOR_IMPL_COI, 3);

    _core.addPopupMenuItem(this, "FolderBrowserWndPopup",
            MONITOR_IMPL_COI_MI, menuItemParams);

    _core.registerForWndMenuItemEnableVoting(this, "FolderBrowserWnd",
            FILE_NEW_SPECIFIC_COI_MI, false);

    _core.registerForPopupMenuItemEnableVoting(this,
            "FolderBrowserWndPopup", NEW_SPECIFIC_COI_MI, false);

    _core.registerForWndMenuItemEnableVoting(this, "FolderBrowserWnd",
            FILE_NEW_IMPLEMENTED_COI_MI, false);

    _core.registerForPopupMenuItemEnableVoting(this,
            "FolderBrowserWndPopup", NEW_IMPLEMENTED_COI_MI, false);

    _core.registerForPopupMenuItemEnableVoting(this,
            "FolderBrowserWndPopup", MONITOR_IMPL_COI_MI, false);

    // One MenuParams object serves as the submenu description for all three popups, so it is
    // registered three times without being rebuilt.
    MenuParams menuParams = new MenuParams("KAoS", 1500);

    _core.addPopupMenu(this, "CMapWndConceptPopup",
            "KAoS", menuParams);

    _core.addPopupMenu(this, "CMapWndLinkingPhrasePopup",
            "KAoS", menuParams);
    
    _core.addPopupMenu(this, "CMapWndMultipleEntitiesPopup",
            "KAoS", menuParams);
    
    // The nested submenu is added only to the concept and multiple-entities popups. The
    // linking-phrase popup gets the top-level submenu without the nested one.
    menuParams = new MenuParams("Bootstrap", 1);
    
    _core.addPopupMenu(this, "CMapWndConceptPopup",
            "KAoS/bs", menuParams);
    
    _core.addPopupMenu(this, "CMapWndMultipleEntitiesPopup",
            "KAoS/bs", menuParams);
    
    menuItemParams = new MenuItemParams("Show Bootstrap File", 2);
    
    _core.addPopupMenuItem(this, "CMapWndConceptPopup",
            "KAoS/bs/ShowBootstrapFile",
            menuItemParams);
    
    _core.addPopupMenuItem(this, "CMapWndMultipleEntitiesPopup",
            "KAoS/bs/ShowBootstrapFile",
            menuItemParams);
    
    menuItemParams = new MenuItemParams("Show Policies", 3);
    
    _core.addPopupMenuItem(this, "CMapWndConceptPopup",
            "KAoS/ShowPolicies",
            menuItemParams);
    
    _core.addPopupMenuItem(this, "CMapWndMultipleEntitiesPopup",
            "KAoS/ShowPolicies",
            menuItemParams);
    
    menuItemParams = new MenuItemParams("Show Relations", 5);
    
    _core.addPopupMenuItem(this, "CMapWndConceptPopup",
            "KAoS/ShowRelations",
            menuItemParams);
    
    _core.addPopupMenuItem(this, "CMapWndMultipleEntitiesPopup",
            "KAoS/ShowRelations",
            menuItemParams);
    
    // The linking-phrase popup gets a singular relation item under its own spec, separate from the
    // plural item in the concept popups, and it is wired to handleKAoSEvt like the others.
    menuItemParams = new MenuItemParams("Show Relation", 5);
    
    _core.addPopupMenuItem(this, "CMapWndLinkingPhrasePopup",
            "KAoS/ShowRelation",
            menuItemParams);
    
    // This item sits at the top level of the background popup, not inside the submenu, so its spec
    // has no prefix.
    menuItemParams = new MenuItemParams("Show KAoS Connection", 5);
    
    _core.addPopupMenuItem(this, "CMapWndNoSelectionBackgroundPopup",
            "ShowConnection",
            menuItemParams);
    
    //Initially disable the menu items
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndConceptPopup", "KAoS", false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndConceptPopup", "KAoS/bs/ShowBootstrapFile", false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndConceptPopup", "KAoS/ShowPolicies", false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndConceptPopup", "KAoS/ShowRelations", false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndLinkingPhrasePopup", "KAoS/ShowRelation", false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndMultipleEntitiesPopup", "KAoS",
            false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndMultipleEntitiesPopup",
            "KAoS/bs/ShowBootstrapFile", false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndMultipleEntitiesPopup",
            "KAoS/ShowPolicies", false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndMultipleEntitiesPopup",
            "KAoS/ShowRelations", false);
    
    _core.registerForPopupMenuItemEnableVoting(this,
            "CMapWndNoSelectionBackgroundPopup",
            "ShowConnection", false);
    
  }

  /**
   * Wires each registered menu item and popup to a handler method of this module, named by a
   * string. Renaming a handler therefore means changing its string here too. A single
   * MenuItemChosenEvt instance serves as the event template for every menu item registration.
   */
  public void addEvtHandlers() throws Exception {
    //Add handlers to the folder browser wnd
    MenuItemChosenEvt mice = new MenuItemChosenEvt();

    _core.registerForPopupMenuItemEvt(this,
            "CMapWndConceptPopup",
            "KAoS/bs/ShowBootstrapFile",
            mice, this, "handleKAoSEvt",
            17);
    
    _core.registerForPopupMenuItemEvt(this,
            "CMapWndConceptPopup",
            "KAoS/ShowPolicies",
            mice, this, "handleKAoSEvt",
            17);
    
    _core.registerForPopupMenuItemEvt(this,
            "CMapWndConceptPopup",
            "KAoS/ShowRelations",
            mice, this, "handleKAoSEvt",
            17);
    
    // Repeats for the multiple-entities popup the three registrations made above for the concept
    // popup, all routed to handleKAoSEvt.
    for (String spec : new String[] {"KAoS/bs/ShowBootstrapFile", "KAoS/ShowPolicies", "KAoS/ShowRelations"})
      _core.registerForPopupMenuItemEvt(this, "CMapWndMultipleEntitiesPopup", spec, mice, this, "handleKAoSEvt", 17);

    _core.registerForPopupMenuItemEvt(this,
            "CMapWndLinkingPhrasePopup",
            "KAoS/ShowRelation",
            mice, this, "handleKAoSEvt",
            17);
    
    _core.registerForPopupMenuItemEvt(this,
            "CMapWndNoSelectionBackgroundPopup",
            "ShowConnection",
            mice, this, "handleShowConnection",
            17);
    
    _core.registerForWndMenuItemEvt(this, "FolderBrowserWnd",
            FILE_NEW_SPECIFIC_COI_MI, mice, this, "handleNewCOI",
            17);

    _core.registerForWndMenuItemEvt(this, "FolderBrowserWnd",
            FILE_NEW_IMPLEMENTED_COI_MI, mice, this, "handleNewCOI",
            17);

    _core.registerForWndMenuItemEvt(this, "CMapWnd",
            "File/SaveMap", mice,
            this, "handleSaveCmap", 17);

    // Selection and deselection events from the folder browser drive the window menu votes.
    // handlePopupOpenEvts later copies those votes into the popup.
    ViewNodeSelectedEvt vnse = new ViewNodeSelectedEvt();
    _core.registerForModuleEvt(this, vnse, this, "handleViewNodeSelected",
            5);

    ViewNodeDeselectedEvt vnde = new ViewNodeDeselectedEvt();

    _core.registerForModuleEvt(this, vnde, this,
            "handleViewNodeDeselected", 5);

    _core.registerForPopupMenuItemEvt(this, "FolderBrowserWndPopup",
            NEW_SPECIFIC_COI_MI, mice, this, "handleNewCOI",
            17);

    _core.registerForPopupMenuItemEvt(this, "FolderBrowserWndPopup",
            NEW_IMPLEMENTED_COI_MI, mice, this, "handleNewCOI",
            17);

    _core.registerForPopupMenuItemEvt(this, "FolderBrowserWndPopup",
            MONITOR_IMPL_COI_MI, mice, this, "handleMonitorCOI",
            17);

    // A new PopupOpeningEvt is created for each popup registration instead of reusing one
    // instance.
    PopupOpeningEvt poe = new PopupOpeningEvt();

    _core.registerForPopupEvt(this, "FolderBrowserWndPopup", poe, this,
            "handlePopupOpenEvts", 5);

    poe = new PopupOpeningEvt();

    _core.registerForPopupEvt(this, "CMapWndConceptPopup", poe, this,
            "handleConceptPopupOpenEvts",
            5);
    
    poe = new PopupOpeningEvt();
    
    _core.registerForPopupEvt(this, "CMapWndMultipleEntitiesPopup",
            poe, this,
            "handleConceptPopupOpenEvts",
            5);

    poe = new PopupOpeningEvt();

    _core.registerForPopupEvt(this, "CMapWndLinkingPhrasePopup", poe,
            this, "handleLinkingPhrasePopupOpenEvts",
            5);

    poe = new PopupOpeningEvt();

    _core.registerForPopupEvt(this,
        "CMapWndNoSelectionBackgroundPopup", poe,
        this, "handleBackgroundPopupOpenEvts",
        5);

    //Take over the properties menu item from CMapEditMod so that
    //handleTemplateProperties sees the event
    Module cmapEditMod = _core.getModule("nlk.cmap.CMapEditMod");

    // When the edit module is not loaded, neither the unregistering nor the registration below
    // happens, and handleTemplateProperties never receives the properties item.
    if (cmapEditMod != null) {
      // The edit module's own handler is removed first so that only this module receives the
      // properties event. handleTemplateProperties then passes the event back to the edit module
      // before adding template handling.
      _core.unregisterForWndMenuItemEvt(cmapEditMod, "CMapWnd",
              "Edit/Properties", mice,
              cmapEditMod, "handleMenuItemChosenEvents");

      _core.registerForWndMenuItemEvt(this, "CMapWnd",
              "Edit/Properties", mice,
              this, "handleTemplateProperties",
              17);

    }

  }

  public void addDSInstances() throws Exception {
  }

  public void getFromCore() throws Exception {
  }

  /**
   * Runs once all modules are set up. It reads the settings, registers OntologyPartWriter for the
   * "x-cmap/x-storable" MIME type under the name "ontologyPartWriter", and registers the
   * "SearchWnd" window type with the PolicyViewer class.
   */
  public void initCompleted() {
    // Every credential getter reads this field, so creating a COI before this line runs gives them
    // a null settings object.
    _cmapSettings = (CMapSettings) _core.getAppSettings();
    //Register the ontology part writer
    PartWriterRegistrationEvt pwre = new PartWriterRegistrationEvt(this,
            "x-cmap/x-storable",
            "ontologyPartWriter", new OntologyPartWriter(),
            0);

    // A failed part-writer registration is only printed. The module keeps running without the
    // ontology part writer.
    try {
      _core.postModuleEvt(pwre);
    } catch (Exception xcp) {
      xcp.printStackTrace();
    }
    // Both registration failures, an invalid window type or a missing class, are printed and
    // swallowed.
    try {
      _core.registerWndType("SearchWnd", "coi.cmap.monitor.PolicyViewer");
    } catch (InvalidWndTypeXcp invalidWndTypeXcp) {
      invalidWndTypeXcp.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public boolean okToTerminate() {
    return true;
  }

  public void preliminaryCleanup() throws Exception {
  }

  public void finalCleanup() {
  }

  public String getAuthorAddress() {
    return _authorEmailAddress;
  }

  /**
   * Forwards a chosen popup item to the MonitorMapViewer that handleMonitorCOI stored on the
   * concept map under the transient key "mmv". The casts assume the popup's component is a
   * CMapComponent.
   */
  public void handleKAoSEvt(MenuItemEvt evt) throws Exception {
    CorePopup cpopup = (CorePopup) evt.menuContainer;
    CMapComponent cmc = (CMapComponent) cpopup.getPopupComponent();
    GraphicalConceptMap gcm = cmc.getGraphicalConceptMapRef();
    ConceptMap cm = gcm.getConceptMapRef();
    // A map that was never opened through handleMonitorCOI has no value under this key, and the
    // event is then ignored.
    MonitorMapViewer mmv = (MonitorMapViewer) cm.getTrans("mmv");
    
    if (mmv != null) {
      mmv.handleKAoSEvt(evt);
    }
  }
  
  /**
   * Handles the properties item taken over from the edit module: the edit module handles it first
   * as usual, and then, when the map in focus is a template, a second dialog edits the template's
   * source ontology and ontology type.
   */
  public void handleTemplateProperties(MenuItemEvt evt) throws Exception {
    // Runs the edit module's own handler first, so the usual properties behaviour keeps its place
    // before any template handling.
    CMapEditMod cmapEditMod = (CMapEditMod) _core.getModule("nlk.cmap.CMapEditMod");

    if (cmapEditMod != null) {
      cmapEditMod.handleMenuItemChosenEvents(evt);
    }

    // Matched without regard to case, so a differently cased spec still reaches the template
    // branch.
    if (evt.menuSpec.equalsIgnoreCase("Edit/Properties")) {
      CMapComponentWndInterface cwi = (CMapComponentWndInterface) evt.menuContainer;
      CMapComponent cmc = cwi.getCMapComponentInFocus();
      CoreWnd cwnd = (CoreWnd) evt.menuContainer;
      ResourceInfo ri = null;

      try {
        ri = cmc.getGraphicalConceptMapRef().getConceptMapRef().getResourceInfoRef();
      } catch (Exception xcp) {
        xcp.printStackTrace();
      }

      if (ri == null) {
        return;
      }

      // Stays empty when the template has no sourceOntology reference, and the dialog is then
      // opened with an empty source ID.
      String sourceMapID = "";
      
      // Only resources with the template MIME type get the extra dialog. Ordinary maps stop after
      // the edit module has handled the event.
      if (ri.getResourceMIMETypeRef().equals(TemplateMod.MIMETYPE_TEMPLATE)) {
        Enumeration folderBrowserInstances =
                _core.getAllWndInstances("FolderBrowserWnd");

        // Uses the first folder browser window as the dialog parent. This requires at least one
        // such window to exist, because nextElement on an empty enumeration throws
        // NoSuchElementException.
        CoreWnd fbWnd = (CoreWnd) folderBrowserInstances.nextElement();

        ResourceReference sourceMapRef = (ResourceReference) ri.get("sourceOntology");
        
        if (sourceMapRef != null) {
          sourceMapID = sourceMapRef.getResourceId().toString();
        }
        
        String templateOntologyType = (String) ri.get(COIMod.COI_MAP_TYPE);
        
        // A template without a stored ontology type is shown as domain specific.
        if (templateOntologyType == null) {
          templateOntologyType = SPECIFIC_TYPE;
        }
        
        TemplatePropertyLDlg templatePropertyDlg = new TemplatePropertyLDlg(fbWnd.getDialogParentFrame(),
                this, sourceMapID, templateOntologyType);
        templatePropertyDlg.pack();
        templatePropertyDlg.setVisible(true);
        
        // A cancelled dialog leaves the resource info untouched.
        if (templatePropertyDlg.wasOkayed()) {
          sourceMapID = templatePropertyDlg.getSourceMapID();
          templateOntologyType = templatePropertyDlg.getTemplateOntologyType();
        
          if (sourceMapID != null) {
            ResourceReference newSourceMapRef;
            // The new reference keeps the server and project IDs of the old reference when there
            // was one. Otherwise it gets ObjectIds built from empty strings, and only the resource
            // ID comes from the dialog.
            if (sourceMapRef != null)
              newSourceMapRef = new ResourceReference(sourceMapRef.getServerId(), sourceMapRef.getProjectId(), new ObjectId(sourceMapID));
            else 
              newSourceMapRef = new ResourceReference(new ObjectId(""), new ObjectId(""), new ObjectId(sourceMapID));

            ri.put("sourceOntology", newSourceMapRef);
          }
          
          // Only the two concrete types are written back, and any other value from the dialog
          // leaves the stored type as it was. Both changes are made on the in-memory resource
          // info, and no save is posted here.
          if (templateOntologyType != null && (templateOntologyType.equals(SPECIFIC_TYPE) || templateOntologyType.equals(IMPLEMENTED_TYPE))) {
        	  ri.put(COI_MAP_TYPE, templateOntologyType);
          }
        }
      }
    }
  }

  /**
   * After a map is saved, regenerates its templates twice, once with true and once with false for
   * the specific flag. A base map named COIData gets the parent URL IHMC_ONTOLOGY_URL +
   * "COI/COIData.owl". Any other map with an ontology type other than Implemented uses its own owl
   * part. Implemented maps and maps without a type are skipped.
   */
  public void handleSaveCmap(BaseEvt evt) throws Exception {
    //get the map of the window being saved
    CMapComponentWndInterface cwi = (CMapComponentWndInterface) ((MenuItemEvt) evt).menuContainer;
    ResourceInfo selectedRI = cwi.getCMapComponentInFocus().getGraphicalConceptMapRef().getConceptMapRef().getResourceInfoRef();
    //For the base COI maps, the parent is the matching owl file on the ontology server.
    //For other maps that are not implemented COIs, the parent is the owl part of the map itself.
    if (selectedRI != null) {
      // The reference identifies the saved map by its cached server and project IDs, and it is
      // passed to both generator calls as the template source.
      ResourceReference selectedRIRef = new ResourceReference(selectedRI.getCachedServerId(), selectedRI.getCachedProjectId(), selectedRI.getResourceId());
      // Exact, case-sensitive name match: a map renamed "coidata" takes the non-base branch.
      if (selectedRI.getResourceName().equals(COI_ACTOR) ||
              selectedRI.getResourceName().equals(COI_ACTION) ||
              selectedRI.getResourceName().equals(COI_DATA) ||
              selectedRI.getResourceName().equals(COI)) {
        String parentMapURL = IHMC_ONTOLOGY_URL + COI + "/" + selectedRI.getResourceName() + ".owl";
        DynamicTemplateGenerator.generateTemplates(true, parentMapURL, selectedRIRef, _core, _thisModule);
        DynamicTemplateGenerator.generateTemplates(false, parentMapURL, selectedRIRef, _core, _thisModule);
      }
      else {
        //check the type of the current coi
        if (selectedRI.get(COI_MAP_TYPE) != null) {
          // Implemented maps return without generating templates.
          if (selectedRI.get(COI_MAP_TYPE).equals(IMPLEMENTED_TYPE)) {
            return;
          }
          else {
            // The parent is the map's own owl part, addressed by appending the part name to its
            // resource URL.
            String parentMapURL = FolderFetcher.getURLToResource(selectedRI.getCachedServerId(), selectedRI.getResourceId()) + "&partName=owl";
            DynamicTemplateGenerator.generateTemplates(true, parentMapURL, selectedRIRef, _core, _thisModule);
            DynamicTemplateGenerator.generateTemplates(false, parentMapURL, selectedRIRef, _core, _thisModule);
          }
        }
      }
    }
  }

  /**
   * Copy an original map, under a time-stamped name, into the monitored
   * sessions folder, creating that folder if necessary.
   * @param origRI the map to copy
   * @return the info of the copy, or null on failure
   */
  private ResourceInfo copyAndRecord(ResourceInfo origRI) {
    // Works in three blocking steps: read the user's credentials, find the monitored folder or
    // create it, then copy the map into it. A message is shown and null returned when user
    // information or folder creation fails, and null is returned when the copy gets no reply.
    ObjectId sid = origRI.getCachedServerId();
    ObjectId pid = origRI.getCachedProjectId();
    CopyResourceEvt cre;

    CopyResourceRepEvt crer = new CopyResourceRepEvt();
    ObjectId foundFolderId = null;

    //get user info
    UserInfo userInfo = UserInfo.getUserInfo((CMapSettings) _core.getAppSettings());

    if (userInfo == null) {
      CoreOptionPane.showMessage("Error Monitoring Map", "Could not get user information", 1);
      return null;
    }

    String creator = userInfo.getName();
    String account = userInfo.getAccount();
    String password = userInfo.getPassword();
    // Appends the current time text to the map name, with every colon replaced by a dot, so a time
    // such as 10:20:30 becomes 10.20.30 and the name keeps no colons.
    String name = origRI.getResourceName() + new Date().toString().replaceAll(":", ".");
    // This info describes the copy to be created. It keeps the original MIME type, and the user's
    // account and name fill the two user fields.
    ResourceInfo shownRI = new ResourceInfo(name, "", account, creator, origRI.getResourceMIMETypeRef());
    //check if monitored sessions folder exists, create if necessary
    String monitoredFolderId = findMonitoredFolder(sid, pid);

    // An existing folder found by the search is reused. Otherwise a new one is created in the
    // map's project.
    if (monitoredFolderId != null) {
      foundFolderId = new ObjectId(monitoredFolderId);
    }
    else {
      //Create the folder
      CreateFolderEvt cfe = new CreateFolderEvt(this, sid, pid, MONITOREDFOLDER, "", new Vector(), "", "", null, account, password, null, false);
      CreateFolderRepEvt cfer = new CreateFolderRepEvt();

      try {
        // Posts the create request and blocks until one reply arrives. A caught failure falls
        // through to the check below with the reply left as constructed before the try block.
        EventSynchronizer es = new EventSynchronizer(_core, this);

        es.addEventToPost(cfe);
        es.addExpectedReplyEvent(new CreateFolderRepEvt());
        es.setNrExpectedReplies(1);
        es.setTimeout(-1);
        es.go(0L, 17);
        cfer = (CreateFolderRepEvt) es.getReplyEvent();
      } catch (InvalidParameterXcp invalidParameterXcp) {
        invalidParameterXcp.printStackTrace();
      } catch (NoReplyEvtXcp noReplyEvtXcp) {
        noReplyEvtXcp.printStackTrace();
      }

      // A reply without resource info is treated as a failed creation, and the monitoring setup
      // stops here.
      if (cfer._resourceInfo == null) {
        CoreOptionPane.showMessage("Error Monitoring Map", "Could not create monitor map folder", 1);
        return null;
      }

      // The new folder's own id is the destination of the copy.
      foundFolderId = cfer._resourceInfo.getResourceId();
    }

    //Copy the map into the new folder
    cre = new CopyResourceEvt(_thisModule, sid, pid, origRI.getResourceId(),
            account, password, sid, foundFolderId, shownRI, account, password, null);

    // The copy is posted under the map's own server, with the same credentials used on both the
    // source and the destination side.
    try {
      EventSynchronizer es = new EventSynchronizer(_core, _thisModule);

      es.addEventToPost(cre);
      es.addExpectedReplyEvent(new CopyResourceRepEvt());
      es.setNrExpectedReplies(1);
      es.setTimeout(-1);
      es.go(0L, 17);
      crer = (CopyResourceRepEvt) es.getReplyEvent();
    } catch (NoReplyEvtXcp noReplyEvtXcp) {
      noReplyEvtXcp.printStackTrace();
      return null;
    } catch (InvalidParameterXcp invalidParameterXcp) {
      invalidParameterXcp.printStackTrace();
      return null;
    }

    // Returns whatever resource info the copy reply carries. handleMonitorCOI treats a null here
    // as failure.
    return crer._resourceInfo;
  }

  /**
   * Shows the directory-service URL stored on the map in an editable input dialog, pre-filled with
   * that URL. When no URL is stored it shows a message instead. Every exception, including failed
   * casts, is caught and printed.
   */
  public void handleShowConnection(MenuItemEvt evt) throws Exception {
    try {
      CorePopup cpopup = (CorePopup) evt.menuContainer;
      CMapComponent cmc = (CMapComponent) cpopup.getPopupComponent();
      GraphicalConceptMap gcm = cmc.getGraphicalConceptMapRef();
      ConceptMap cm = gcm.getConceptMapRef();
      ResourceInfo ri = cm.getResourceInfoRef();
      // The URL is read from the same property that handleMonitorCOI stores after a successful
      // connection.
      String url = (String) ri.get(MONITOR_MAP_URL);

      if (url != null) {
        url = JOptionPane.showInputDialog(
                "Please enter the URL of the KAoS Directory Service controlling the COI:",
                url);
      }
      else {
        JOptionPane.showMessageDialog(cmc, "There is no KAoS Directory Service registered with this map");
      }
    } catch (Exception e) {
      System.out.println("Got an exception trying to show KAoS Directory Service Address");
      e.printStackTrace();
    }
  }
  
  /**
   * <p>
   * Attempt to monitor the interactions of a previously loaded ontological map,
   * by first verifying that we can connect to the multi-layer policy
   * controller, and then continuing to set up the monitoring environment
   * </p>
   */
  public void handleMonitorCOI(BaseEvt evt) throws Exception {
    //Get the URL address from the metadata of the ResourceInfo
    GetSelectedViewNodeRepEvt repEvt = getSelectedViewNode();
    // The resource to monitor is the node currently selected in the view window, fetched through a
    // blocking request.
    ResourceInfo ri = repEvt._resourceInfo;
    MonitorMapHelper mmh = null;
    
    if (ri != null) {
      String url = (String) ri.get(MONITOR_MAP_URL);
      boolean badConnection = false;
      
      // Loops until a helper can be built. The user is prompted when no URL is stored or the last
      // attempt failed, and a cancelled prompt leaves the method.
      do {
        if (url == null || badConnection) {
          if (badConnection) {
            url = JOptionPane.showInputDialog(
                    "Please enter the URL of the KAoS Directory Service controlling the COI:",
                    url);
          }
          else {
            url = JOptionPane.showInputDialog(
                    "Please enter the URL of the KAoS Directory Service controlling the COI:");
          }
        
          // A null from the input dialog means the user cancelled, so no copy is made.
          if (url == null) {
            return;
          }
        }
        // Building the helper is the connection check. Any exception marks the connection as bad
        // and loops back to the prompt, pre-filled with the URL that failed.
        try {
          mmh = new MonitorMapHelper(url);
        } catch (Exception xcp) {
          CoreOptionPane.showMessage("Communication Error", "Problem communicating with the KAoS Directory Service controlling the COI", 0);
          xcp.printStackTrace();
          // In this do-while(true), continue jumps to the always-true condition, so the loop goes
          // round again and prompts instead of exiting.
          badConnection = true;
          continue;
        }
      
        //store the url at the original, since we have verified it works
        if (!url.equals(ri.get(MONITOR_MAP_URL))) {
          ri.put(MONITOR_MAP_URL, url);
  
          try {
            _ff.setResourceInfo(ri);
          } catch (Exception xcp) {
            xcp.printStackTrace();
          }
        }
        // Leaves the loop once the helper exists, with mmh holding the verified connection.
        break;
      } while (true);
    }
    
    //Monitor a copy of the map
    ResourceInfo selectedRI = copyAndRecord(ri);
    
    // A failed copy stops the setup before any window is opened, and the original map is left as
    // it is.
    if (selectedRI == null) {
      CoreOptionPane.showMessage("Monitoring Map", "Error configuring monitored map", 1);
      return;
    }
  
    //ensure that the monitorMapURL is stored in the new ResourceInfo
    selectedRI.put(MONITOR_MAP_URL, ri.get(MONITOR_MAP_URL));

    // The progress dialog is handed to the map-opening call below.
    CoreProgressDialog cpd = new CoreProgressDialog("Starting Map Monitor", "Opening " + selectedRI.getResourceName(), "", 2, null, true);

    //open up a CMap to visualize the results
    ShowResult sr = new ShowResult(_core, this);
    // Opens the copied map, not the original, so the monitored session runs on the copy.
    CMapWnd cmw = sr.openCMap(selectedRI, cpd, "");
    
    //set up the map monitoring helper so that it can route events as they are received
    mmh.initialize(cmw.getCMapComponentInFocus(), this, _core);
    // Helpers are kept in this list for the module's lifetime; nothing in this class removes them.
    _mapMonitorHelpers.add(mmh);

    // Keep the viewer on the map for the KAoS menu handlers
    CMapComponent cmc = cmw.getCMapComponentInFocus();
    // The viewer is stored on the opened copy's concept map as a transient value. handleKAoSEvt
    // looks it up there under the same key.
    ConceptMap cm = cmc.getGraphicalConceptMapRef().getConceptMapRef();
    cm.putTrans("mmv", mmh.getMmv());
  }
  
  /**
   * Searches the given server and project for a resource named exactly MONITOREDFOLDER and returns
   * its resource ID, or null when nothing matches. When several results match, the loop keeps the
   * last one.
   */
  private String findMonitoredFolder(ObjectId sid, ObjectId pid) {
    String monitoredFolderId = null;
    Vector searchResults = new Vector();
    // The search text matches by name, so only a result with exactly the folder's name is taken.
    CMQuery.submitAll(MONITOREDFOLDER + " AND +sid:" + sid + " AND +pid:" +
            pid, searchResults);

    // An empty result leaves the ID null, and copyAndRecord then creates the folder.
    if (searchResults.size() == 0) {
      System.out.println("We did not find the monitored sessions folder");
    }
    else {
      System.out.println("There are " + searchResults.size() + " results");
      
      for (int i = 0; i < searchResults.size(); i++) {
        ResourceSearchResult rsr = (ResourceSearchResult) searchResults.elementAt(i);
        
        //Skip results whose resource id is "0" or whose name only contains the folder's name
        if (!rsr.getRid().equals("0") && rsr.getName().equals(MONITOREDFOLDER)) {
          monitoredFolderId = rsr.getRid();
        }
      }
    }
    
    return monitoredFolderId;
  }
  
  /**
   * Turns the selected node into window menu votes. A Domain Specific folder enables both create
   * items, an Implemented folder enables neither, and an untyped folder named GENERIC_COIS enables
   * only the specific item. Non-folders, and selections without resource info, disable both.
   */
  public void handleViewNodeSelected(BaseEvt evt) throws Exception {
    ViewNodeSelectedEvt vnse = (ViewNodeSelectedEvt) evt;
    CoreWnd folderBrowserWnd = vnse._folderBrowserWnd;

    boolean enableSpecific = false;
    boolean enableImplemented = false;
    boolean enableMonitor = false;

    // Only folders with resource info can enable anything; any other selection leaves both flags
    // false.
    if (vnse._isFolder && vnse._resourceInfo != null) {
      ResourceInfo ri = vnse._resourceInfo;
      String menuType = (String) ri.get(COI_MAP_TYPE);
        
      if (menuType != null) {
        if (menuType.equals(SPECIFIC_TYPE)) {
          enableSpecific = true;
          enableImplemented = true;
        }
        else if (menuType.equals(IMPLEMENTED_TYPE)) {
          enableMonitor = true;
        }
      }
      //Perhaps we are in the abstract coi folder
      else if (vnse._isFolder && vnse._resourceInfo != null) {
        // Reached only for folders with no ontology type; matching the abstract COIs folder name
        // allows creating a domain specific COI from it.
        String folderName = vnse._resourceInfo.getResourceName();
        enableSpecific = folderName.equals(GENERIC_COIS);
      }
    }
      
    // Only the two window items get votes here. The monitor popup vote is set separately when the
    // popup opens.
    folderBrowserWnd.setMenuItemEnableVote(this, FILE_NEW_SPECIFIC_COI_MI,
            enableSpecific);

    folderBrowserWnd.setMenuItemEnableVote(this, FILE_NEW_IMPLEMENTED_COI_MI,
            enableImplemented);
    
  }

  public void handleViewNodeDeselected(BaseEvt evt) throws Exception {
    ViewNodeDeselectedEvt vnde = (ViewNodeDeselectedEvt) evt;
    CoreWnd folderBrowserWnd = vnde._folderBrowserWnd;
    
      // Clearing the selection disables both create items in the window menu.
      folderBrowserWnd.setMenuItemEnableVote(this, FILE_NEW_SPECIFIC_COI_MI,
              false);
      
      folderBrowserWnd.setMenuItemEnableVote(this, FILE_NEW_IMPLEMENTED_COI_MI,
              false);
  }

  public void handlePopupOpenEvts(PopupOpeningEvt poe) {
    // The popup's window is the folder browser whose votes were set by the selection handlers.
    CoreWnd folderBrowserWnd = poe._corePopup.getComponentsWindow();

    try {
      // The popup items mirror the window menu votes, so they agree with the last selection event.
      poe._corePopup.setMenuItemEnableVote(_thisModule, NEW_SPECIFIC_COI_MI,
              folderBrowserWnd.getMenuItemEnableVote(_thisModule, FILE_NEW_SPECIFIC_COI_MI));

      poe._corePopup.setMenuItemEnableVote(_thisModule, NEW_IMPLEMENTED_COI_MI,
              folderBrowserWnd.getMenuItemEnableVote(_thisModule, FILE_NEW_IMPLEMENTED_COI_MI));
      
      //If an implemented type cmap is selected
      //enable the monitor map option
      GetSelectedViewNodeRepEvt repEvt = getSelectedViewNode();
      // Fetches the selection again through a blocking request, because the monitor vote depends
      // on the selected resource's own type.
      ResourceInfo ri = repEvt._resourceInfo;
      // Monitoring is enabled only when this value equals IMPLEMENTED_TYPE exactly; a null or any
      // other value leaves it disabled.
      String menuType = (String) ri.get(COI_MAP_TYPE);
      
      boolean enableMonitor = false;
      if (menuType != null) {
        if (menuType.equals(IMPLEMENTED_TYPE)) {
          enableMonitor = true;
        }
      }

      // Any exception in this handler is caught and printed, and the popup then opens with
      // whatever votes were already set.
      poe._corePopup.setMenuItemEnableVote(_thisModule, MONITOR_IMPL_COI_MI,
              enableMonitor);
    } catch (Exception xcp) {
      xcp.printStackTrace();
    }
  }

  /**
   * Enables the popup submenu and its items only for maps that carry the "isMontioredMap" value,
   * checked by presence, not by value.
   */
  public void handleConceptPopupOpenEvts(PopupOpeningEvt poe) {
    CMapComponent cmc = (CMapComponent) poe._corePopup.getPopupComponent();
    
    try {
      ConceptMap cm = cmc.getGraphicalConceptMapRef().getConceptMapRef();
      // Presence of any value under this key, even an empty one, counts as monitored.
      boolean isMonitored = (cm.get("isMontioredMap") != null);
      poe._corePopup.setMenuItemEnableVote(_thisModule, "KAoS",
              isMonitored);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
              "KAoS/bs/ShowBootstrapFile",
              isMonitored);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
              "KAoS/ShowPolicies", isMonitored);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
              "KAoS/ShowRelations",
            isMonitored);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
              "KAoS/ShowRelation",
            isMonitored);
      poe._corePopup.setMenuItemEnableVote(_thisModule, "KAoS",
            isMonitored);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
              "KAoS/bs/ShowBootstrapFile",
              isMonitored);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
              "KAoS/ShowPolicies", isMonitored);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
              "KAoS/ShowRelations",
            isMonitored);
    } catch (Exception xcp) {
      xcp.printStackTrace();
    }
  }
  
  /**
   * Enables the single relation item of the linking-phrase popup under the same "isMontioredMap"
   * presence rule.
   */
  public void handleLinkingPhrasePopupOpenEvts(PopupOpeningEvt poe) {
    CMapComponent cmc = (CMapComponent) poe._corePopup.getPopupComponent();
    try {
      ConceptMap cm = cmc.getGraphicalConceptMapRef().getConceptMapRef();
      boolean isMonitored = (cm.get("isMontioredMap") != null);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
                 "KAoS/ShowRelation",
               isMonitored);
    } catch (Exception xcp) {
      xcp.printStackTrace();
    }
  }
  /**
   * Enables the connection item of the background popup under the same "isMontioredMap" presence
   * rule.
   */
  public void handleBackgroundPopupOpenEvts(PopupOpeningEvt poe) {
    CMapComponent cmc = (CMapComponent) poe._corePopup.getPopupComponent();
    try {
      ConceptMap cm = cmc.getGraphicalConceptMapRef().getConceptMapRef();
      boolean isMonitored = (cm.get("isMontioredMap") != null);
      poe._corePopup.setMenuItemEnableVote(_thisModule,
                 "ShowConnection",
               isMonitored);
    } catch (Exception xcp) {
      xcp.printStackTrace();
      
    }
  }
  
  // Return the reply describing the currently selected node in the View window.
  private GetSelectedViewNodeRepEvt getSelectedViewNode() throws Exception {
    //find the node that is currently selected
    EventSynchronizer eventSync = new EventSynchronizer(_core, _thisModule);
    // Posts the request and blocks for exactly one reply. Exceptions thrown by the synchronizer
    // propagate to the callers handleMonitorCOI, handlePopupOpenEvts and handleNewCOI.
    GetSelectedViewNodeEvt gsvne = 
      new GetSelectedViewNodeEvt(_thisModule);

    eventSync.addEventToPost(gsvne);
    eventSync.addExpectedReplyEvent(new GetSelectedViewNodeRepEvt());
    eventSync.setNrExpectedReplies(1);
    eventSync.setTimeout(-1);
    eventSync.go(0L, 17);

    return (GetSelectedViewNodeRepEvt) eventSync.getReplyEvent();
  }

  /**
   * Handle an event to create a new domain specific or implemented COI
   * @param evt the chosen menu item
   */
  public void handleNewCOI(MenuItemChosenEvt evt) throws Exception {
    // The menu spec alone decides the kind: either of the two specific specs makes a domain
    // specific COI, and every other spec makes an implemented one.
    boolean specific = evt.menuSpec.equals(NEW_SPECIFIC_COI_MI) ||
            evt.menuSpec.equals(FILE_NEW_SPECIFIC_COI_MI);

    //obtain core window where request originated
    CoreWnd cw;

    // The request may come from the window menu or from the folder browser popup. The window is
    // needed only as the parent of the name dialog.
    if (evt.menuContainer instanceof CoreWnd) {
      cw = (CoreWnd) evt.menuContainer;
    }
    else if (evt.menuContainer instanceof CorePopup) {
      cw = ((CorePopup) evt.menuContainer).getComponentsWindow();
    }
    else {
      throw new NullPointerException("Could not get a CoreWnd");
    }

    //find the node that is currently selected
    GetSelectedViewNodeRepEvt repEvt = getSelectedViewNode();
    // The selected node's server is used for creating the folder, listing its contents and saving
    // the new maps.
    ObjectId selectedServerId = repEvt._serverId;
    ObjectId selectedFolderId = repEvt._folderId;
    ObjectId selectedResourceId = repEvt._resourceId;
    ResourceInfo selectedRI = repEvt._resourceInfo;

    // All three organizing folders must be found above the selection; otherwise the method returns
    // without any message.
    Hashtable repos = getRepositoryInfo(selectedRI);
    ResourceInfo genericRI = (ResourceInfo) repos.get("genericRI");
    ResourceInfo specificRI = (ResourceInfo) repos.get("specificRI");
    ResourceInfo implementedRI = (ResourceInfo) repos.get("implementedRI");

    if (genericRI == null || specificRI == null || implementedRI == null) {
      return;
    }

    ResourceInfo destRI = null;
    ObjectId srcRootFolderId = null;
    ResourceInfo srcRootFolderRI = null;

    //Four possible cases here:
    //  1) Copy Generic, Make Specific
    //  2) Copy Specific, Make Specific
    //  3) Copy Specific, Make Implemented
    //  4) Copy Implemented, Make Implemented
    if (selectedFolderId.equals(genericRI.getCachedProjectId())) {
      //case 1)
      srcRootFolderRI = genericRI;
      // When the selection lies in the abstract COIs project, the whole abstract COIs folder is
      // copied into the domain specific COIs folder, whatever the chosen kind.
      srcRootFolderId = genericRI.getResourceId();
      destRI = specificRI;
    }
    else {//case 2, 3, 4
      // In the other cases the selected folder is the source of the copy.
      srcRootFolderRI = selectedRI;
      srcRootFolderId = selectedRI.getResourceId();

      // A new domain specific COI is created inside the selected folder itself, while a new
      // implemented COI goes into the implemented COIs folder.
      if (specific) { //case 2
        destRI = selectedRI;
      }
      else { //Case 3 and 4
        destRI = implementedRI;
      }
    }

    String type;

    if (specific) {
      type = SPECIFIC_TYPE;
    }
    else {
      type = IMPLEMENTED_TYPE;
    }

    //Ask for the name of the new COI
    String destFolderName = JOptionPane.showInputDialog(cw.getDialogParentFrame(),
            "Name of " + type + " COI:", "New " + type + " COI",
            JOptionPane.PLAIN_MESSAGE);

    // Cancelling the name dialog stops before anything is created.
    if (destFolderName == null) {
      return;
    }

    // Each getter falls back to a fixed placeholder when the settings give no user or no value for
    // that field.
    String creator = getCreator();
    String account = getAccount();
    String passwd = getPassword();
    String email = getEmail();
    String org = getOrganization();

    //Create the new COI folder
    CreateFolderEvt cfe = new CreateFolderEvt(_thisModule, selectedServerId,
        destRI.getResourceId(), destFolderName, "", creator, creator, null,
        account, passwd, null);

    // The same synchronizer is reused for every request below, and each later use calls reset
    // first.
    EventSynchronizer eventSync = new EventSynchronizer(_core, _thisModule);
    eventSync.addEventToPost(cfe);
    eventSync.addExpectedReplyEvent(new CreateFolderRepEvt());
    eventSync.setNrExpectedReplies(1);
    eventSync.setTimeout(-1);
    eventSync.go(0L, 17);

    CreateFolderRepEvt folderRepEvt = (CreateFolderRepEvt) eventSync
        .getReplyEvent();

    // A failed folder creation stops the method; the exception is only printed.
    if (folderRepEvt._exception != null) {
      folderRepEvt._exception.printStackTrace();
      return;
    }

    // The new folder's info is tagged with the COI type and then written back to the server with
    // the request below.
    ResourceInfo folderRI = folderRepEvt._resourceInfo;
    
    if (specific) {
      folderRI.put(COI_MAP_TYPE, SPECIFIC_TYPE);
    }
    else {
      folderRI.put(COI_MAP_TYPE, IMPLEMENTED_TYPE);
    }
    
    //Set the type of the COI folder
    SetResourceInfoEvt srie = new SetResourceInfoEvt(_thisModule, folderRI
        .getCachedServerId(), folderRI.getCachedProjectId(), folderRI
        .getResourceId(), folderRI, account, passwd, null);

    // reset clears the previous request and reply before the synchronizer is reused.
    eventSync.reset();
    eventSync.addEventToPost(srie);
    eventSync.addExpectedReplyEvent(new SetResourceInfoRepEvt());
    eventSync.setNrExpectedReplies(1);
    eventSync.setTimeout(-1);
    eventSync.go(0L, 17);

    SetResourceInfoRepEvt saveInfoRepEvt = (SetResourceInfoRepEvt) eventSync
        .getReplyEvent();

    // A failure to store the folder type is only printed, and copying still goes ahead into the
    // untyped folder.
    if (saveInfoRepEvt._exception != null) {
      saveInfoRepEvt._exception.printStackTrace();
    }

    // grab all resources in the source folder
    Vector folderTOC = _ff.getFolderTOC(selectedServerId, srcRootFolderId,
        account, passwd, null);

    // Each entry of the source folder becomes one new map in the new COI folder.
    Iterator it = folderTOC.iterator();

    while (it.hasNext()) {
      ResourceInfo ri = (ResourceInfo) it.next();
      
      // Entries whose MIME type starts with "x-nlk-project" are skipped, so only non-project
      // resources are copied.
      if (ri.getResourceMIMETypeRef().toString().startsWith("x-nlk-project")) {
        continue;
      }

      //create an empty CMAP with path
      ConceptMap cmap = new ConceptMap();
      // The new name is the COI folder name joined directly to the source name without a
      // separator, so "Net" and "COIData" give "NetCOIData".
      ResourceInfo newRI = new ResourceInfo(cmap, destFolderName
          + ri.getResourceName(), "Ontology Cmap", creator, creator, ri
          .getResourceMIMETypeRef());
      // Marks the new, empty concept map as an ontology map.
      cmap.put("IS_ONTOLOGY_CMAP", "TRUE");
      
      //Copy over the source maps
      String currentKey = "sourceOntology";
      // Walks the keys sourceOntology, sourceOntology1, sourceOntology2 and so on. A source
      // holding the first two has both copied, the walk stops at sourceOntology2, and the
      // reference to this source is stored under that key.
      int i = 1;

      //Keep the existing source links; the new source goes under the next free key
      while (ri.get(currentKey) != null) {
        newRI.put(currentKey, ri.get(currentKey));

        currentKey = "sourceOntology" + i;
        i++;
      }
      
      // The reference points at the source resource in its own server and project. It becomes the
      // new map's latest source and the template source below.
      ResourceReference resRef = new ResourceReference(ri.getCachedServerId(), ri
          .getCachedProjectId(), ri.getResourceId());
      newRI.put(currentKey, resRef);
      newRI.setResourceCreator(creator);
      newRI.setResourceOwner(creator);
      newRI.setResourceCreatorInfo(creator, email, org);
      
      if (specific) {
        newRI.put(COI_MAP_TYPE, SPECIFIC_TYPE);
      }
      else {
        newRI.put(COI_MAP_TYPE, IMPLEMENTED_TYPE);
      }
      
      // The resource info must be attached before the namespace table is read from and written
      // back to the map.
      cmap.setResourceInfoRef(newRI);
      // Set the default namespace of the new map
      NameSpaceTable cmapNameSpaceTable = NameSpaceTable.getMappingsFromCmap(cmap);
      // The empty prefix becomes the default namespace, pointing at the URL of the new map's own
      // owl part with a trailing "#"; the map is not saved yet, so only its URL is built here.
      cmapNameSpaceTable.addMapping("", FolderFetcher
          .getURLToResource(selectedServerId, newRI.getResourceId())
          + "&partName=owl#");
      NameSpaceTable.addMappingsToCmap(cmapNameSpaceTable, cmap);
      new GraphicalConceptMap(cmap);

      // Saves into the newly created COI folder. A failed save is printed, and templates are still
      // generated for this entry.
      SaveResourceEvt sre = new SaveResourceEvt(_thisModule, selectedServerId,
          folderRepEvt._resourceInfo.getResourceId(), newRI, account, passwd,
          cmap, null, false);
      eventSync.reset();
      eventSync.addEventToPost(sre);
      eventSync.addExpectedReplyEvent(new SaveResourceRepEvt());
      eventSync.setNrExpectedReplies(1);
      eventSync.setTimeout(-1);
      eventSync.go(0L, 17);

      SaveResourceRepEvt saveRepEvt = (SaveResourceRepEvt) eventSync
          .getReplyEvent();

      if (saveRepEvt._exception != null) {
        saveRepEvt._exception.printStackTrace();
        // continue to anyway ...
      }

      // Uses this class's own URL helper, which for a resource on the local server writes the owl
      // part to a file first.
      String parentMapURL = this.getURLToResource(selectedServerId, ri.getResourceId());
      
      //generate the templates from the source map
      DynamicTemplateGenerator.generateTemplates(specific, parentMapURL, resRef, _core, _thisModule);
    }
  }

  /**
   * Returns a URL for a resource's owl part. For the local server it copies the owl part into the
   * working directory as <resource name>.owl and returns that file's URI. For any other server it
   * returns the remote resource URL with the owl part name appended.
   */
  private String getURLToResource(ObjectId serverId, ObjectId resourceId) {
    try {
      PrivServer server = PrivServer.getPrivServer();
      ObjectId localServerId = server.getServerId();
      server.getRootFolderId();
      // Local means the requested server ID equals this process's own server ID.
      boolean local = localServerId.equals(serverId);

      if (local) {
        //write the owl part to a file in the working directory
        ResourceInfo ri = server.getResourceInfo(resourceId);
        // The file name is built only from the resource name, so two resources with the same name
        // write to the same file.
        String tempFileName =
                CMapSettings.getCMapSettings().getWorkingDirectory() + File.separator +
                ri.getResourceName() + ".owl";
        ResourceReader rr = server.getResourceReader(ri.getCachedProjectId(),
                resourceId, "owl");
      
        // Reading the part into the file must finish before the URI is returned, since the caller
        // reads that file.
        rr.readResource(tempFileName);
        return new File(tempFileName).toURI().toString();
      }
      else {
        // A remote resource is addressed the same way handleSaveCmap addresses a map's own owl
        // part.
        return FolderFetcher.getURLToResource(serverId, resourceId) + "&partName=owl";
      }
    } catch (ResioXcp resioXcp) {
      resioXcp.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Read errors are printed and fall through to this return.
    return "";
  }

  /**
   * Walks the parents of the selected resource from index 1 onward, listing each parent's contents
   * as guest and recording the folders named GENERIC_COIS, SPECIFIC_COIS and IMPLEMENTED_COIS
   * under the keys genericRI, specificRI and implementedRI. It returns as soon as all three are
   * found, possibly partway through a listing, and returns a partial table on an unknown entry or
   * any exception.
   */
  private Hashtable getRepositoryInfo(ResourceInfo sri) {
    Hashtable ht = new Hashtable();

    try {
      // Each flag turns true the first time its folder name appears. A later parent holding the
      // same name overwrites the stored entry but leaves the flag set.
      boolean fg = false;
      boolean fs = false;
      boolean fi = false;

      //collect all parents until we find the top,
      // and every time we have one, check TOC for the 3
      // important folders.
      //If found in one parent, save and stop search

      Vector parents = _ff.getParentResourceInfos(sri.getCachedServerId(), sri
          .getCachedProjectId(), sri.getResourceId());

      // A one-element parent list gets the fetcher's local info appended, so the loop, which
      // starts at index 1, still has one parent to check.
      if (parents.size() == 1) {
        parents.add(_ff.getLocalInfo());
      }

      for (int i = 1; i < parents.size(); i++) {
        ResourceInfo thisRI = null;
        Object resourceOrPlaceInfo = parents.elementAt(i);

        // A parent entry is either a folder's resource info or a place, whose root folder is
        // checked instead.
        if (resourceOrPlaceInfo instanceof ResourceInfo) {
          thisRI = (ResourceInfo) resourceOrPlaceInfo;
        }
        else if (resourceOrPlaceInfo instanceof PlaceInfo) {
          thisRI = ((PlaceInfo) resourceOrPlaceInfo).getRootFolderInfo();
        }

        // An entry of any other type ends the search with whatever has been found so far.
        if (thisRI == null) {
          return ht;
        }

        System.out.println("Checking parent " + thisRI.getResourceName());

        // get all folders in each parent and check for names
        Vector folderTOC = _ff.getFolderTOC(thisRI.getCachedServerId(), thisRI
            .getResourceId(), "guest", "guest", null);

        Iterator it = folderTOC.iterator();

        while (it.hasNext()) {
          ResourceInfo ri = (ResourceInfo) it.next();
          System.out.println("Checking " + ri.getResourceName());

          // Names are compared exactly, one entry at a time, and a single entry can match only one
          // of the three names.
          if (ri.getResourceName().equals(GENERIC_COIS)) {
            ht.put("genericRI", ri);
            fg = true;
          }

          if (ri.getResourceName().equals(SPECIFIC_COIS)) {
            ht.put("specificRI", ri);
            fs = true;
          }

          if (ri.getResourceName().equals(IMPLEMENTED_COIS)) {
            ht.put("implementedRI", ri);
            fi = true;
          }

          if (fg && fs && fi) {
            return ht;
          }
        }
      }

      // Reached when the parents run out before all three folders are found. handleNewCOI then
      // sees a missing key and returns.
      return ht;
    } catch (Exception xcp) {
      xcp.printStackTrace();
      return ht;
    }
  }

  /**
   * Each credential getter reads UserInfo afresh from the stored settings and falls back to a
   * fixed placeholder when there is no user or the field is null.
   */
  private String getCreator() {
    UserInfo userInfo = UserInfo.getUserInfo(_cmapSettings);

    if (userInfo != null && userInfo.getName() != null) {
      return userInfo.getName();
    }

    return "guest";
  }

  private String getAccount() {
    UserInfo userInfo = UserInfo.getUserInfo(_cmapSettings);

    if (userInfo != null && userInfo.getAccount() != null) {
      return userInfo.getAccount();
    }

    return "guest";
  }

  private String getPassword() {
    UserInfo userInfo = UserInfo.getUserInfo(_cmapSettings);

    if (userInfo != null && userInfo.getPassword() != null) {
      return userInfo.getPassword();
    }

    return "guest";
  }

  /**
   * Falls back to a fixed placeholder address when there is no user or no email, and that value
   * goes into the creator info of every new map.
   */
  private String getEmail() {
    UserInfo userInfo = UserInfo.getUserInfo(_cmapSettings);

    if (userInfo != null && userInfo.getEmail() != null) {
      return userInfo.getEmail();
    }

    return "name@site.com";
  }

  /**
   * Falls back to a fixed placeholder organization name when there is no user or no organization.
   */
  private String getOrganization() {
    UserInfo userInfo = UserInfo.getUserInfo(_cmapSettings);

    if (userInfo != null && userInfo.getOrganization() != null) {
      return userInfo.getOrganization();
    }

    return "My Place";
  }

}

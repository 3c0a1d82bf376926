package nlk.code;

import att.grappa.Graph;
import att.grappa.GraphParserException;
import att.grappa.GrappaPanel;
import att.grappa.Parser;

import core.base.Core;
import core.base.MenuItemParams;
import core.base.Module;
import core.event.MenuItemChosenEvt;
import core.exception.ImageNotFoundXcp;
import core.util.EventSynchronizer;
import core.util.I18N;
import core.util.ImageLoader;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import nlk.base.ConceptMap;
import nlk.base.Connection;
import nlk.base.ExtImageIcon;
import nlk.base.GraphicalConceptMap;
import nlk.base.LinkingPhrase;
import nlk.cmap.CMapWnd;
import nlk.event.folderBrowser.GetSelectedViewNodeEvt;
import nlk.event.folderBrowser.GetSelectedViewNodeRepEvt;
import nlk.util.CMapComponent;
import nlk.util.CMapComponentWndInterface;
import nlk.util.FolderFetcher;

/**
 * ClassView is a module that displays a Graphviz
 * representation of the Class Hierarchy. 
 *
 */
public class ClassViewMod implements Module {
  //{{{  initialize 
    /**
     * Module initialization.
     *
     * @param c <tt>Core</tt> interface.
     *
     * @exception Exception thrown on
     * severe initialization error.
     */
    public void initialize(Core c)
        throws Exception
    {
        // The bundle name must match a resources file on the classpath for getString in addMenus
        // to find its labels.
        _i18N = new I18N("nlk.code.encodings.ClassViewMod");
        _core = c;
    } // initialize }}}


   //{{{  getExtImageIcon
    /**
     * Returns an <tt>ExtImageIcon</tt>
     *
     * @param iconName
     * @return ExtImageIcon, or <tt>null</tt> if the image
     * could not be found.
     */
    private ExtImageIcon getExtImageIcon(String iconName)
    {
      try {
        // Icons are looked up in the "icons" folder relative to this module's class.
        byte[] data = ImageLoader.getImageAsByteArray(this, iconName, "icons");
        return new ExtImageIcon(data);
      } catch (ImageNotFoundXcp xcp) {
        System.out.println("The file was not found for the specified filename");
        // Callers must handle null when the image is missing.
        return null;
      }
    }


    //{{{  getName 
    /**
     * Return the name of the module.
     *
     * @return the name of the module.
     */
    public String getName() {
        return "ClassView Module";
    } // getName }}}


    //{{{  getVersion 
    /**
     * Return the version number.
     *
     * @return the version number.
     */
    public String getVersion() {
        String version = "$Revision: 1.1 $";
        // remove dollars, Revision, etc.
        version = version.substring(11, version.length() - 2);
        return version;
    } // getVersion }}}


    //{{{  getDescription 
    /**
     * Return a description of the
     * module.
     *
     * @return the description.
     */
    public String getDescription() {
        return "The Class View Module generates a class hierarchy from an ontology";
    } // getDescription }}}


    //{{{  initCompleted 
    /**
     * Initialization of this module
     * completed.
     */
    public void initCompleted() {
    } // initCompleted }}}


    //{{{  getAuthorAddress 
    /**
     * Return the module author's
     * email address.
     *
     * @return the author's email
     * address.
     */
    public String getAuthorAddress() {
        return "author@mail.example";
    } // getAuthorAddress }}}


    //{{{  okToTerminate 
    /**
     * Module may be terminated if
     * necessary.
     *
     * @return <tt>true</tt> if module
     * may be terminated, <tt>false</tt>
     * otherwise.
     */
    public boolean okToTerminate() {
        return true;
    } // okToTerminate }}}


    //{{{  addMenus 
    /**
     * Add menus.
     *
     * @exception Exception thrown on some
     * severe error.
     */
    public void addMenus()
        throws Exception
    {
        MenuItemParams mip;



        // The same label and code are registered for both windows, so the menu entry looks
        // identical in each.
        mip = new MenuItemParams(_i18N.getString("NewClassView"),
                                 31100);
        // new
        _core.addWndMenuItem
            (this,
             "FolderBrowserWnd", 
             "File/NewClassView",
             mip);

        mip = new MenuItemParams(_i18N.getString("NewClassView"),
                                 31100);
        // new
        _core.addWndMenuItem
            (this,
             "CMapWnd", 
             "File/NewClassView",
             mip);

    } // addMenus }}}
    
    //{{{  addEvtHandlers 
    /**
     * Add event handlers.
     *
     * @exception Exception thrown on some
     * severe error.
     */
    public void addEvtHandlers()
        throws Exception
    {
      int execTypeNonSwing = 17;
      // MENU_ITEM_CHOSEN
      MenuItemChosenEvt mice;
               

      // One event template object is shared by both registrations.
      mice = new MenuItemChosenEvt();

      // new View
      _core.registerForWndMenuItemEvt
        (this,
         "FolderBrowserWnd", //Window to be listening to
         "File/NewClassView",
         mice,
         this,
         "handleNewClassView",
         execTypeNonSwing);

      // new View from CMap
      _core.registerForWndMenuItemEvt
        (this,
         "CMapWnd",
         "File/NewClassView",
         mice,
         this,
         "handleNewClassViewFromCmap",
         execTypeNonSwing);
    } // addEvtHandlers }}}

    //{{{  registerDSTypes 
    /**
     * Register data structure types.
     *
     * @exception Exception thrown on some
     * severe error.
     */
    public void registerDSTypes()
        throws Exception
    {
    } // registerDSTypes }}}


    //{{{  registerPopupTypes 
    /**
     * Register popup data structure
     * types.
     *
     * @exception Exception thrown on
     * some severe error.
     */
    public void registerPopupTypes()
        throws Exception
    {
    } // registerPopupTypes }}}


    //{{{  getFromCore 
    /**
     * Get required items from Core.
     *
     * @exception Exception thrown on
     * some error.
     */
    public void getFromCore()
        throws Exception
    {
    } // getFromCore }}}


    //{{{  preliminaryCleanup 
    /**
     * Do preliminary cleanup.
     *
     * @exception Exception thrown on
     * some error.
     */
    public void preliminaryCleanup()
        throws Exception
    {
    } // preliminaryCleanup }}}


    //{{{  finalCleanup 
    /**
     * Do final cleanup.
     */
    public void finalCleanup()
    {
    } // finalCleanup }}}


    //{{{  addDSInstances 
    /**
     * Add data structure instances.
     *
     * @exception Exception thrown on some error.
     */
    public void addDSInstances()
        throws Exception
    {
    } // addDSInstances }}}
    
    private Vector getInclusionFromMap(MenuItemChosenEvt evt) {
     
      // Vector containing LinkingPhrase for all inclusion relationships
      Vector hier = new Vector();
      
      // The menu container must be a CMapWnd that also implements CMapComponentWndInterface, or
      // these casts throw ClassCastException.
      CMapWnd cw = (CMapWnd)evt.menuContainer;
      CMapComponent cmc = ((CMapComponentWndInterface)cw).getCMapComponentInFocus();
      GraphicalConceptMap gcm = cmc.getGraphicalConceptMapRef();
      ConceptMap cm = gcm.getConceptMapRef();
      return getInclusionFromMap(cm, hier);
    }

    /** Adds the map's inclusion links to hier and returns it. */
    private Vector getInclusionFromMap(ConceptMap cm, Vector hier) {
      for (Enumeration e = cm.getLinkingPhraseRefs(); e.hasMoreElements() ;)
      {
        LinkingPhrase lp = (LinkingPhrase)e.nextElement();

        // Only linking phrases whose label ends in "are" count as inclusion links. The match is
        // case sensitive and also accepts labels like "square".
        if (lp.getLabel().endsWith("are")) {
          hier.add(lp);
        }
      }
      System.out.println("There are " + hier.size() + " subclass relationships in the map.");
      return hier;
      
                
    }

    public void handleNewClassViewFromCmap(MenuItemChosenEvt evt) {
      
      System.out.println("In ClassViewMod::handleNewClassView");
      try {
        Vector hier = getInclusionFromMap(evt);
        // Both handlers write to the same file in the working directory, so each view overwrites
        // the previous one.
        createDotFile("classView.dot", hier);
        showDotFile("classView.dot");
      } catch (Exception e) {
        System.out.println("Exception in ClassViewMod::handleNewClassView " + e);
        e.printStackTrace();
      }
    }

    public void handleNewClassView(MenuItemChosenEvt evt) {
      
      System.out.println("In ClassViewMod::handleNewClassView");
      try {
        Vector hier = getInclusionFromOntology();
        createDotFile("classView.dot", hier);
        showDotFile("classView.dot");
      } catch (Exception e) {
        System.out.println("Exception in ClassViewMod::handleNewClassView " + e);
        e.printStackTrace();
      }
    }

    private void showDotFile(String filename) {
      // Display the file
      String af;
      System.out.println("You press InitItem: Displaying graph");
      // The null case falls back to tmp/rh.dot for the layout target, but the dot command then
      // has no input file and cannot be started.
      if (filename == null) {
        af = new File("tmp/rh.dot").getAbsolutePath();
      } else {
        af = new File(filename + ".layout").getAbsolutePath();
      }
      try { // for grappa files
        // Dot writes its layout to af, its messages going to this program's output; waitFor blocks
        // until it finishes so the parser reads a complete file. A failed run shows no view.
        Process p = new ProcessBuilder("dot", "-o", af, filename).inheritIO().start();
        if (p.waitFor() != 0) {
          System.err.println("dot failed on " + filename);
          return;
        }
        Parser program = new Parser(new FileInputStream(af));
        try {
          program.parse();
        } catch (Exception ex) {
          System.err.println("Exception: " + ex.getMessage());
          ex.printStackTrace(System.err);
          // A parse failure ends this view only.
          return;
        }
        Graph graf = program.getGraph();
        GrappaPanel gp = new GrappaPanel(graf);
        gp.addGrappaListener(new ClassViewGrappaAdapter());

        gp.setScaleToFit(false);
        graf.setEditable(true);

        // see if the graph was loaded
        System.out.println("The graph contains " + graf.countOfElements(7) + " elements.");
        JFrame jf = new JFrame();
        JScrollPane jsp = new JScrollPane();
        jf.getContentPane().add(jsp);
        jsp.setViewportView(gp);
        jf.pack();
        jf.setVisible(true);
        graf.repaint();
      } catch(GraphParserException gpe) {
        System.out.println("Problem with the parser");
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    private void createDotFile(String filename, Vector hier) throws IOException {

      System.out.println("Dumping a DOT file of the Hierarchy");
      FileWriter outStream = null;

      try  {
          File f = new File(filename);
          System.out.println ("Output file is " + f.getAbsolutePath()
                              +" R: "+f.canRead() + " W: " + f.canWrite());
          // The writer truncates any existing file at this path.
          outStream = new FileWriter(f.getAbsolutePath());

          //The preamble should be stored in a file then read into the FileWriter
          outStream.write("digraph \"Test Graph\" {\n");
          outStream.write("edge [ style = \"linewidth(1)\" ];\n");
          outStream.write("graph [\tsize = \"8.5,11\",\n" +
                          "center = true,\n" + //Centers the image to the page
                          "rankdir = BT,\n" + //Prefer BT oriented graphs
                          "orientation = landscape ];\n"); //Prefer landscape mode
          outStream.write("node [\tlabel = \"\\N\" ];\n");  //Print the label by default
          outStream.write("node [    shape = box ];\n"); //Ensure that the node shape is box

        // Emits one edge for every pairing of an incoming and an outgoing connection. A phrase
        // with two of each yields four edges.
        for (Enumeration e = hier.elements();e.hasMoreElements() ;)
        {
          LinkingPhrase lp = (LinkingPhrase)e.nextElement();
          
          for (Enumeration incomingEnum = lp.getIncomingConnectionRefs();incomingEnum.hasMoreElements();){
            Connection incoming = (Connection)incomingEnum.nextElement();
            for (Enumeration outgoingEnum = lp.getOutgoingConnectionRefs();outgoingEnum.hasMoreElements();){

              Connection outgoing = (Connection) outgoingEnum.nextElement();
              // Edges run from the node before the phrase to the node after it. With rankdir BT,
              // that makes the first node appear beneath the second. A quote in a label is escaped.
              outStream.write("\"" + incoming.getFirstNodeRef().getLabel().replace("\"", "\\\"") + "\" -> \""
                              + outgoing.getSecondNodeRef().getLabel().replace("\"", "\\\"") + "\" ; \n");
            }
          }
        }
          outStream.write("}\n");
      } catch (IOException ioe) {
        // The caller shows no view of a file that was not written whole.
        System.err.println ("Error writing preamble to dot file " + ioe);
        throw ioe;
      } finally {
        if (outStream != null) outStream.close();
      }
    }

    private Vector getInclusionFromOntology() throws Exception {

      // the inclusion links of the map selected in the folder browser
      Vector hier = new Vector();
      EventSynchronizer sync = new EventSynchronizer(_core, this);
      sync.addEventToPost(new GetSelectedViewNodeEvt(this));
      sync.addExpectedReplyEvent(new GetSelectedViewNodeRepEvt());
      sync.go(0L, 17);
      GetSelectedViewNodeRepEvt rep = (GetSelectedViewNodeRepEvt) sync.getReplyEvent();
      ConceptMap cm = (ConceptMap) new FolderFetcher(_core, this)
          .getResourceReader(rep._serverId, rep._folderId, rep._resourceId).readResource();
      return getInclusionFromMap(cm, hier);
    }

    protected Image _icon = null;
    private I18N _i18N;
    protected Core _core;
} // ClassViewMod

// EOF

/*
 * Adds a "Matching clusters" panel to the side panel of each concept-map window, sends the text
 * typed there to a SOAP query service, and shows the returned clusterings in a MultiEulerView.
 * addEvtHandlers registers two handlers with the core. A side-panel creation event builds the
 * panel for that window. A drop on the map turns a dropped URL with a fragment into a new concept,
 * or into new text for the concept under the drop point, and records the URL prefix in the map's
 * namespace table. Pressing Enter starts the spinner, runs the query on a separate thread and
 * rebuilds the view on the event thread, with _panelViews keeping each panel's view so usePanel
 * can repoint the shared fields.
 */
package nlk.code;

import com.pragati.eulerlayout.core.api.DefaultGesture;
import com.pragati.eulerlayout.core.api.EulerData;
import com.pragati.eulerlayout.core.api.EulerTerm;
import com.pragati.eulerlayout.core.api.EulerTermActionEvent;
import com.pragati.eulerlayout.core.api.IEulerTermActionListener;
import com.pragati.eulerlayout.core.api.IGesture;
import com.pragati.eulerlayout.core.api.MultiEulerView;
import com.pragati.eulerlayout.samp.QueryException;
import com.pragati.eulerlayout.samp.URIStripper;
import com.pragati.qapisrv.impl.axisstubs.ClusterStabilityInfo;
import com.pragati.qapisrv.impl.axisstubs.IClusterStabilityQueryServiceLocator;
import com.pragati.qapisrv.impl.axisstubs.QapisrvSoapBindingStub;

import core.base.Core;
import core.base.Module;
import core.exception.EvtHandlersFailedXcp;
import core.exception.InvalidParameterXcp;
import core.util.SysUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.rpc.ServiceException;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.ExtHashtable;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.GraphicalEntity;
import nlk.base.ObjectId;
import nlk.base.StyleSheet;
import nlk.cmap.CMapWnd;
import nlk.cmapSidePanel.CMapSidePanel;
import nlk.cmapSidePanel.CMapSidePanelButton;
import nlk.event.cmap.CMapAddConceptEvt;
import nlk.event.cmap.CMapDroppedObjectEvt;
import nlk.event.cmap.CMapModifyConceptTextEvt;
import nlk.event.cmapSidePanel.CMapSidePanelCreatedEvt;
import nlk.event.cmapSidePanel.CMapSidePanelEvt;
import nlk.exception.DuplicateElementXcp;
import nlk.util.CMapComponent;

/**
 * initialize must run before addEvtHandlers and before any key is typed, because the handlers use
 * _core and the query path uses the timer, the spinner label and its two icons.
 */
public class ClusterSidePanelMod implements Module {
    /**
     * The query field of the current panel; addComponentToSidePanel and usePanel repoint it.
     */
    JTextField _tf = null;
    JTree _tree = null;
    JPanel _jp = null;
    JPanel _multiEulerViewContainer = null;
    /**
     * Swing timer that swaps the spinner icon on each tick; stopTimer replaces it with a new,
     * unstarted instance.
     */
    private Timer _timer;
    JLabel _stop;
    ImageIcon _searchingIcon1;
    ImageIcon _searchingIcon2;
    /**
     * In milliseconds; the timer delay is a quarter of it, so the icon changes every 250 ms.
     */
    public static final int ONE_SECOND = 1000;
    /**
     * Read on each tick; when true, the tick swaps the icon once more and then stops the timer.
     */
    boolean _stopTimer = false;
    /**
     * True while the first icon is shown; each tick flips it together with the icon.
     */
    private boolean _oneShowing = true;
    
    /**
     * Endpoint given to the service locator; it is set again each time a side panel is built.
     */
    private URL _serviceURL;

    /**
     * View of the current panel; it is null until a query has built a view for that panel.
     */
    private MultiEulerView _multiEulerView;
    
    /**
     * Default style sheet.
     */
    public static StyleSheet defaultStyleSheet = new StyleSheet();

    
    /**
     * This instance.
     */
    private static ClusterSidePanelMod _this;

    /**
     * Show ontology term window.
     */
    ShowOntologyTerm _sot;

    /**
     * @see core.base.Module#initialize(core.base.Core)
     */
    public void initialize(Core core) throws Exception {
        // Kept for registering handlers, posting events and building ShowOntologyTerm windows.
        _core = core;

        // initialize searching icon
        Class clusterClass = ClusterSidePanelMod.class;
        
        // Class.getResource resolves these paths relative to this class's package.
        URL icon1Url = clusterClass.getResource("images/icons/loading1.gif");
                
        URL icon2Url = clusterClass.getResource("images/icons/loading2.gif");
        
        _searchingIcon1 = new ImageIcon(icon1Url);
        _searchingIcon2 = new ImageIcon(icon2Url);
        // The label starts on the first icon, which matches _oneShowing starting true.
        _stop = new JLabel();
        _stop.setIcon(_searchingIcon1);
        _stop.setOpaque(false);

        _this = this;
        // The timer is only created here; startTimer runs it when Enter is pressed.
        createTimer();
    }

    /**
     * @see core.base.Module#addEvtHandlers()
     */
    public void addEvtHandlers() throws Exception {
        // The handler is named by string, so renaming handleCMapSidePanelEvt means changing this
        // argument too.
        _core
                .registerForModuleEvt(this, new CMapSidePanelEvt(), this,
                        "handleCMapSidePanelEvt",
                        18);
        _core.registerForModuleEvt(this, new CMapDroppedObjectEvt(), this,
                "handleCMapDroppedObjectEvt", 5);
    }

    /**
     * Handles a CMapDroppedObjectEvt
     * 
     * @param e
     *            CMapDroppedObjectEvt
     */
    public void handleCMapDroppedObjectEvt(CMapDroppedObjectEvt e) {
        // Another handler has already dealt with this drop, so nothing more is done.
        if (e._bWasHandledAlready) {
            return;
        }


        Transferable transferable = e._dtde.getTransferable();

        // use DataFlavors to check for text/plain
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        // valid becomes true if any flavor's MIME type contains "text/plain"; the loop keeps
        // scanning, so validFlavor ends on the last match.
        boolean valid = false;
        int validFlavor = 0;

        // loop through all flavors, looking for the string-flavors
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].getMimeType().indexOf(
                    "text/plain") > -1) {
                valid = true;
                validFlavor = i;
            }
        }

        if(valid){
            try {
                String url = SysUtils.getURLInTransferable(transferable);
                // Only a URL with a '#' after its last '/' names a concept; other drops are left alone.
                if (url != null && url.indexOf("#") > url.lastIndexOf("/")) {
                    // For a URL ending in /pets#Dog, key is "pets", findString is "Dog", url keeps
                    // everything up to and including the first '#', and uri becomes "pets:Dog".
                    int hashPos = url.indexOf("#");
                    int slashPos = url.lastIndexOf("/");
                    String key = url.substring(slashPos + 1, hashPos);
                    String findString = url.substring(hashPos + 1);
                    url = url.substring(0, hashPos + 1);
                    String uri = key + ":" + findString;
                    // The key-to-prefix entry is stored in the map before the concept is added or
                    // renamed.
                    updateMapNamespace(key, url, e._cmc.getGraphicalConceptMapRef().getConceptMapRef());
    
                    CMapComponent cmc = e._cmc;
                    double stretchFactor = cmc.getScaleFactor();
    
                    // get drop location of DTDE:
                    int dropX = e._dtde.getLocation().x;
                    int dropY = e._dtde.getLocation().y;
    
                    // translate to unstretched map coordinates:
                    Point scaledPt = cmc.ComponentToMap(new Point(dropX, dropY));
                    int dropDistance = 60;
    
                    //Search for the object at the drop location
                    GraphicalEntity auxGE = cmc.getEntityAt(scaledPt);
                        
                    // A drop on empty background, where the hit entity is the map itself, creates
                    // a concept at the drop point; a drop on a concept replaces its text; a drop
                    // on any other entity does nothing.
                    if( auxGE instanceof GraphicalConceptMap) {
                        //Create a new concept
                        Concept c = new Concept(uri);
                        
                        
                        GraphicalConcept gc = new GraphicalConcept( c );
                        // If setting the position fails, the error is only printed and the concept
                        // is still posted.
                        try {
                            gc.setX(scaledPt.x);
                            gc.setY(scaledPt.y);
                        }
                        catch (Exception xcp) {
                            System.out.println(
                            "stack trace in ClusterSidePanelMod:handleDrop");
                            xcp.printStackTrace();
                        }
                        
                        ObjectId actionId = new ObjectId();
    
                        // The concept is added by posting an event to the core rather than by
                        // changing the map directly.
                        CMapAddConceptEvt cme =
                        new CMapAddConceptEvt(
                            this);
                        cme._actionId = actionId;
                        cme._ge = gc;
                        cme._cmapComp = cmc;
                        cme._bTransient = true;
                        
                        try {
                            _core.postModuleEvt(cme);
                        }
                        catch (Exception xcp) {
                            System.out.println(
                            "stack trace in ClusterSidePanelMod:handleDrop");
                            xcp.printStackTrace();
                        }
    
                        
                    } else if (auxGE instanceof GraphicalConcept) {
                        GraphicalConcept sourceGraphicalConcept =
                                (GraphicalConcept) auxGE;
                        CMapModifyConceptTextEvt cmree = new CMapModifyConceptTextEvt();
                        cmree._cmapComp = cmc;
                        cmree._ge = sourceGraphicalConcept;
                        cmree._text = uri;
                        cmree._actionId = new ObjectId();
    
                        // This post is not wrapped in its own try, so its EvtHandlersFailedXcp or
                        // InvalidParameterXcp reaches the outer catch and is printed.
                        _core.postModuleEvt(cmree);
                    }
    
                }
            } catch (EvtHandlersFailedXcp evtHandlersFailedXcp) {
                evtHandlersFailedXcp.printStackTrace();
            } catch (InvalidParameterXcp invalidParameterXcp) {
                invalidParameterXcp.printStackTrace();
            }
        }
    }

    /**
     * Reads the map's "<namespace>" table, creates it if absent, and stores it back; for a
     * duplicate key the prefix from the latest drop replaces the earlier one.
     */
    private void updateMapNamespace(String key, String url, ConceptMap cmap) {
        ExtHashtable et = (ExtHashtable) cmap.get("<namespace>");
        if (et == null) {
            et = new ExtHashtable();
        }
        et.put(key, url);
        cmap.put("<namespace>", et);
    }

    /**
     * @see core.base.Module#addMenus()
     */
    public void addMenus() throws Exception {
    }

    /**
     * @see core.base.Module#getName()
     */
    public String getName() {
        return "clusterSidePanelMod";
    }

    /**
     * @see core.base.Module#getVersion()
     */
    public String getVersion() {
        return "1.0";
    }

    /**
     * @see core.base.Module#getDescription()
     */
    public String getDescription() {
        return "clusterSidePanelMod";
    }

    /**
     * @see core.base.Module#getAuthorAddress()
     */
    public String getAuthorAddress() {
        return "cluster.author@mail.example";
    }

    /**
     * @see core.base.Module#okToTerminate()
     */
    public boolean okToTerminate() {
        // Termination is always allowed.
        return true;
    }

    /**
     * @see core.base.Module#registerDSTypes()
     */
    public void registerDSTypes() throws Exception {
    }

    /**
     * @see core.base.Module#registerPopupTypes()
     */
    public void registerPopupTypes() throws Exception {
    }

    /**
     * @see core.base.Module#addDSInstances()
     */
    public void addDSInstances() throws Exception {
    }

    /**
     * @see core.base.Module#getFromCore()
     */
    public void getFromCore() throws Exception {
    }

    /**
     * @see core.base.Module#initCompleted()
     */
    public void initCompleted() {
    }

    /**
     * @see core.base.Module#preliminaryCleanup()
     */
    public void preliminaryCleanup() throws Exception {
    }

    /**
     * @see core.base.Module#finalCleanup()
     */
    public void finalCleanup() {
    }

    /**
     * Handles a CMapSidePanelEvt event; only CMapSidePanelCreatedEvt is processed.
     */
    public void handleCMapSidePanelEvt(CMapSidePanelEvt e) {
        // Any other side-panel event is ignored.
        if (e instanceof CMapSidePanelCreatedEvt) handleCMapSidePanelCreated((CMapSidePanelCreatedEvt) e);
    }

    public void handleCMapSidePanelCreated(CMapSidePanelCreatedEvt e) {
        addComponentToSidePanel(e.getOwnerCMapWnd());
    }

    /**
     * The panel is built only when the window has no button of BUTTON_TYPE, so a repeated creation
     * event for the same window adds nothing, but the service URL is re-read on every call.
     */
    private void addComponentToSidePanel(CMapWnd cmw) {
        CMapSidePanel sidePanel = cmw.getSidePanel();
        CMapSidePanelButton spButton = sidePanel.getSidePanelButton(BUTTON_TYPE);
        try {
            // The system property "service" overrides serviceString; a malformed URL is printed
            // and leaves _serviceURL unchanged, which is null if no earlier call succeeded.
            String serv = System.getProperty("service");
            if (serv != null){
                _serviceURL = new URL(serv);
            } else {
                _serviceURL = new URL(serviceString);
            }
        } catch (MalformedURLException e){
            e.printStackTrace();
        }
        // _jp, _tf and _multiEulerViewContainer are instance fields shared by all windows.
        // Building a panel for a new window repoints them, and so does typing in a panel's field
        // (usePanel), so queries and resizing act on the panel built or typed in last.
        if (spButton == null) {
            // build the panel:
            _jp = new JPanel();
            // usePanel depends on this layout: NORTH holds the row containing the field, and
            // CENTER holds the view container.
            _jp.setLayout(new BorderLayout());

            // Refits the current view whenever a panel is resized.
            _jp.addComponentListener(new ClusterComponentListener());


            _tf = new JTextField();
            JPanel tmpPanel = new JPanel();
            tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
            tmpPanel.setMinimumSize(new Dimension(255, 100));
            _tf.addKeyListener(new QueryKeyListener());
            _tf.setMinimumSize(new Dimension(255, 100));
            _tf.setAlignmentY(Component.CENTER_ALIGNMENT);
            // The field must stay the first child of this row, because usePanel reads it with
            // getComponent(0).
            tmpPanel.add(_tf);
            // _stop is one JLabel for the whole module. A Swing component has one parent, so
            // adding it to a later window's panel removes it from the earlier one; a query puts it
            // back beside the field it was typed in.
            tmpPanel.add(_stop);
            _jp.add(tmpPanel, BorderLayout.NORTH);
            JTextArea jta = new JTextArea();
            jta.append("");

            _multiEulerViewContainer = new JPanel();
            
            _jp.add(_multiEulerViewContainer, BorderLayout.CENTER);
            
            _jp.add(new JTextArea("Hold Shift-Left Mouse and drag to move.\nHold Shift-Right Mouse and drag to zoom."), BorderLayout.SOUTH);

            try {
                // If the button already exists, DuplicateElementXcp is swallowed and the put below
                // is skipped, so the window gets no entry in _panelsControlTable.
                sidePanel.addSidePanelButton(
                        new ImageIcon(getClass().getResource(
                        "images/icons/clusterSP.gif")),
                        new ImageIcon(getClass().getResource(
                                "images/icons/clusterSP.gif")),
                        new ImageIcon(getClass().getResource(
                                "images/icons/clusterSP.gif")),
                        "Matching clusters", BUTTON_TYPE, _jp, this,
                        4600);
                // Maps each window to the panel built for it.
                _panelsControlTable.put(cmw, _jp);
            } catch (DuplicateElementXcp dee) {
            }
        }
    }

    /**
     * Only resize events do any work.
     */
    class ClusterComponentListener implements ComponentListener {
        public void componentHidden(ComponentEvent e) {
        }

        public void componentMoved(ComponentEvent e) {
        }

        /**
         * Gives the view component the container's current and maximum size, validates the
         * container, then refits every Euler view to the new bounds.
         */
        public void componentResized(ComponentEvent e) {
            if (_multiEulerView != null) {
                JComponent multiEulerViewComponent = _multiEulerView.getSwingComponent();
                Dimension size = _multiEulerViewContainer.getSize();
                multiEulerViewComponent.setPreferredSize(size);
                Dimension maximumSize = _multiEulerViewContainer.getMaximumSize();
                multiEulerViewComponent.setMaximumSize(maximumSize);
                _multiEulerViewContainer.validate();
                _multiEulerView.optimizeAllViewBounds();
            }
        }

        public void componentShown(ComponentEvent e) {
        }
    }

    /**
     * Every panel's field gets its own instance of this listener.
     */
    class QueryKeyListener extends KeyAdapter {
        public void keyTyped(KeyEvent event) {
            // The source field's parent is the row panel, and that row's parent is the window's
            // panel, matching how addComponentToSidePanel nests them.
            Object object = event.getSource();
            // each window's panel has its own field: typing in one makes its panel the current one
            if (object != _tf)
                usePanel((JPanel) ((Component) object).getParent().getParent());
            // After usePanel, _tf names the source field, so this test also passes for a field
            // that was not current before the key was typed.
            if (object == _tf)
                queryField_keyTyped(event);
        }
    }

    /**
     * Makes a window's panel the current one: the shared fields then name its field, its view's
     * container and its view.
     */
    private void usePanel(JPanel jp) {
        // The casts assume the layout built in addComponentToSidePanel; a panel with no query yet
        // gets a null view, because Hashtable.get returns null for a missing key.
        _jp = jp;
        BorderLayout layout = (BorderLayout) jp.getLayout();
        _tf = (JTextField) ((Container) layout.getLayoutComponent(BorderLayout.NORTH)).getComponent(0);
        _multiEulerViewContainer = (JPanel) layout.getLayoutComponent(BorderLayout.CENTER);
        _multiEulerView = (MultiEulerView) _panelViews.get(jp);
    }

    /**
     * Only Enter starts a query. The spinner starts first, beside this field, and the SOAP call
     * runs on a separate thread so the event thread is not blocked during the call. The spinner
     * stops however the query ends.
     */
    void queryField_keyTyped(KeyEvent event) {

        // Every other typed character is left to the field and starts nothing.
        if (event.getKeyChar() == KeyEvent.VK_ENTER) {
            System.out.println("You typed " + _tf.getText());
            ((JComponent) _tf.getParent()).add(_stop);
            ((JComponent) _tf.getParent()).revalidate();
            startTimer();
            // The field text is read when the thread runs; any exception other than QueryException
            // still stops the timer through the finally block.
            Thread t = new Thread() {
                public void run() {
                    JTextArea jta = new JTextArea();
                    jta.append("No Results");

                    try {
                        query(_tf.getText());
                    } catch (QueryException e) {
                        e.printStackTrace();
                    } finally {
                        stopTimer();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Each tick runs on the event thread, as with any javax.swing.Timer, and alternates the two
     * icons using _oneShowing.
     */
    private void createTimer() {
        _timer = new Timer(ONE_SECOND / 4, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                if (_oneShowing) {
                    _stop.setIcon(_searchingIcon2);
                    _oneShowing = false;
                } else {
                    _stop.setIcon(_searchingIcon1);
                    _oneShowing = true;
                }

                if (_stopTimer) {
                    _timer.stop();
                }

            }
        });

    }

    public void startTimer() {
        System.out.println("Starting spinIcon");
        _timer.start();

    }

    /**
     * The old timer is stopped and replaced, so the next startTimer runs a fresh one; the label
     * keeps whichever icon it showed last.
     */
    public void stopTimer() {

        System.out.println("Done spinning icon");

        _timer.stop();

        createTimer();

    }

    /**
     * Creates a set of EulerTerm objects from a set of OWL terms as
     * String objects.
     * 
     * @param owlTerms
     *            owlTerms
     * @return A set of EulerTerm objects from a set of OWL terms as
     *         String objects.
     */
    private static Set buildEulerTermSetFromOWLTerms(Set owlTerms) {
        // Each term keeps its full string as its full text, which handleImport passes on, and a
        // shorter string for display.
        Set eulerTerms = new HashSet();
        for (Iterator i = owlTerms.iterator(); i.hasNext();) {
            String owlTerm = (String) i.next();
            String displayText;
            try {
                // If stripURI rejects the term with IllegalArgumentException, the full term is
                // shown instead.
                displayText = URIStripper.stripURI(owlTerm);
            } catch (IllegalArgumentException e) {
                displayText = owlTerm;
            }
            EulerTerm eulerTerm = new EulerTerm(owlTerm, displayText);
            eulerTerms.add(eulerTerm);
        }
        return eulerTerms;
    }

    /**
     * Rebuilds the whole Euler view from scratch for each query. Listeners on the old view are
     * cleared so that view no longer dispatches term actions. The service is called on this
     * thread; the panel the query was typed in and its view are changed on the event thread.
     */
    private void query(String queryTerm) throws QueryException {
        // The panel is captured before the service call, so both Runnables work on the panel that
        // was current when the query started, even if another field is typed in meanwhile.
        final JPanel panel = _jp;
        // invokeLater runs Runnables in the order queued, so this clearing finishes before the
        // second Runnable builds the new view.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                usePanel(panel);
                if (_multiEulerView!=null) {
                    _multiEulerView.clearEulerTermActionListeners();
                }
                _multiEulerViewContainer.removeAll();
            }
        });

        
        ArrayList eulerDataList = new ArrayList();
        {
            QapisrvSoapBindingStub qapisrvSoapBindingStub;
            try {
                // A new locator and stub are made for each query; a ServiceException is wrapped in
                // a QueryException.
                IClusterStabilityQueryServiceLocator clusterStabilityQueryServiceLocator = new IClusterStabilityQueryServiceLocator();
                
                qapisrvSoapBindingStub = (QapisrvSoapBindingStub)
                        clusterStabilityQueryServiceLocator.getqapisrv(
                        _serviceURL);
                
            } catch (ServiceException e) {
                throw new QueryException("error while attempting to locate service", e);
            }
            
            ClusterStabilityInfo[] results;
            try {
                // The remote call runs on the query thread, so the event thread is not blocked
                // while waiting; a RemoteException becomes a QueryException.
                results = qapisrvSoapBindingStub.query(queryTerm);
            } catch (RemoteException e) {
                throw new QueryException("error while attempting to invoke query", e);
            }
            for (int i = 0; i < results.length; i++) {
                ClusterStabilityInfo csi = results[i];
                
                String datasetID = csi.getClusteringID();
                
                
                // The clustering ID serves both as the dataset ID and as the description.
                String description = csi.getClusteringID();
                
                // Previously stabilized terms become the inner set and freshly stabilized terms
                // the outer set; copying the arrays into a HashSet removes duplicate strings
                // first.
                Set innerTerms = buildEulerTermSetFromOWLTerms(new HashSet(Arrays
                        .asList(csi.getPreviouslyStabilizedTerms())));
                Set outerTerms = buildEulerTermSetFromOWLTerms(new HashSet(Arrays
                        .asList(csi.getFreshlyStabilizedTerms())));
                
                EulerData eulerData = new EulerData (datasetID, description, innerTerms, outerTerms);
                
                // filter euler data entities with small clusters
                if ((eulerData.getInnerTerms().size() + eulerData.getOuterTerms().size()) > 1){
                    eulerDataList.add(eulerData);
                }
            }
        }
        
        String displayText = MultiEulerView.getDefaultStandardManipulateGesture().getDisplayText();
        // Keeps the default gesture's display text but shows a dialog with the term's full text
        // and dataset ID.
        IGesture standardManipulateGesture = new DefaultGesture(displayText) {
            public void onEulerTermAction(EulerTermActionEvent eulerTermActionEvent) {
                System.out.println("got standard manipulate gesture");
                String gestureText = "got standard manipulate gesture";
                String message = calcGestureMessage(gestureText, eulerTermActionEvent);
                showMessageDialog(message);
            }
        };
        List customGestures = new ArrayList();
        {
            String customDisplayText = "Find concept in ontology...";
            // This gesture opens the ontology term window for the chosen term.
            customGestures.add(new DefaultGesture(customDisplayText) {
                public void onEulerTermAction(EulerTermActionEvent eulerTermActionEvent) {
                    System.out.println("got custom gesture #1");

                    handleImport(eulerTermActionEvent);
                }
            });
        }
        // Repoints the shared fields, detaches the old view's listeners, builds the new view and
        // files it in _panelViews under this panel.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                usePanel(panel);
                if (_multiEulerView!=null) {
                    _multiEulerView.clearEulerTermActionListeners();
                }
                _multiEulerView = new MultiEulerView(eulerDataList, standardManipulateGesture, customGestures);
                _panelViews.put(_jp, _multiEulerView);

                // dispatch euler term actions to the euler term gesture
                _multiEulerView.addEulerTermActionListener(new IEulerTermActionListener() {
                    public void onEulerTermAction(EulerTermActionEvent eulerTermActionEvent) {
                        System.out.println("got euler term action event " + eulerTermActionEvent);
                        IGesture gesture = eulerTermActionEvent.getGesture();
                        System.out.println("dispatching to gesture " + gesture);
                        gesture.onEulerTermAction(eulerTermActionEvent);
                    }
                });
        
                // Sizes the view to the container's current size, then detaches and re-adds the
                // container at CENTER, so the layout picks up the new child.
                JComponent multiEulerViewComponent = _multiEulerView.getSwingComponent();
                multiEulerViewComponent.setPreferredSize(_multiEulerViewContainer.getSize());
                _multiEulerViewContainer.removeAll();
                _jp.remove(_multiEulerViewContainer);
                _multiEulerViewContainer.add(multiEulerViewComponent);
                _jp.add(_multiEulerViewContainer, BorderLayout.CENTER);
                _multiEulerViewContainer.validate();
                _multiEulerView.optimizeAllViewBounds();
                _jp.invalidate();
                _jp.revalidate();
            }
        });
    }

    private void showMessageDialog(String message) {
        // The dialog is centred on the window that holds the current panel.
        Component parentComponent = _jp.getTopLevelAncestor();
        JOptionPane.showMessageDialog(parentComponent, message);
    }

    /**
     * Example result: the gesture text, a newline, "    full text = 'X'", a newline, "    dataset
     * id = 'Y'", where X is the term's full text and Y is the dataset ID.
     */
    private String calcGestureMessage(String gestureText, EulerTermActionEvent eulerTermActionEvent) {
        StringBuffer messageSB = new StringBuffer();
        messageSB.append(gestureText);
        messageSB.append("\n");
        messageSB.append("    full text =");
        messageSB.append(" ");
        messageSB.append("'");
        messageSB.append(eulerTermActionEvent.getEulerTerm().getFullText());
        messageSB.append("'");
        messageSB.append("\n");
        messageSB.append("    dataset id =");
        messageSB.append(" ");
        messageSB.append("'");
        messageSB.append(eulerTermActionEvent.getEulerData().getID());
        messageSB.append("'");
        return messageSB.toString();
    }
    

    /**
     * Each call builds a new ShowOntologyTerm, replaces _sot and shows the term's full URI.
     */
    public void handleImport(EulerTermActionEvent eulerTermActionEvent) {
        _sot = new ShowOntologyTerm(_core, this);
        _sot.showURI(eulerTermActionEvent.getEulerTerm().getFullText());
    }

    

    // constants
    public static String BUTTON_TYPE = "clusterSidePanel";

    private Core _core;

    /**
     * Window to panel, filled only when the side-panel button is added successfully.
     */
    private Hashtable _panelsControlTable = new Hashtable();

    /**
     * The Euler view of each panel, once a query has built one.
     */
    private Hashtable _panelViews = new Hashtable();

    /**
     * Used when the system property "service" is not set.
     */
    String serviceString = "http://qapisrv.example:8080/qapisrv-3.3.8-r1/services/qapisrv";
}

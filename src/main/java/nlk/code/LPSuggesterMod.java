/*
 * Sets up a linking-phrase suggestion module that holds no suggestion logic of its own: initialize
 * stores the core and builds one LPSuggesterModHelper, and addEvtHandlers sends seven map and
 * resource-window events plus two events of "CMapWnd" windows to helper methods named by string.
 * Every registration passes the same execution-type value, and the other lifecycle methods do
 * nothing. initialize must run before addEvtHandlers, since the registrations use the core and the
 * helper it creates.
 */
package nlk.code;

import core.base.Core;
import core.base.Module;
import core.event.WndActivatedEvt;
import core.event.WndClosedEvt;

import nlk.event.cmap.CMapDeselectEntityEvt;
import nlk.event.cmap.CMapEntityLocationModifiedEvt;
import nlk.event.cmap.CMapKeyPressedEvt;
import nlk.event.cmap.CMapKeyTypedEvt;
import nlk.event.cmap.CMapStartTextEditNodeEvt;
import nlk.event.cmap.CMapStopTextEditNodeEvt;
import nlk.event.resourceViewerFactory.ResourceWndShownEvt;

/**
 * Module that suggests linking phrases; the event handling is delegated
 * to an LPSuggesterModHelper.
 */
public class LPSuggesterMod implements Module {

    /**
     * @see core.base.Module#initialize(core.base.Core)
     */
    public void initialize(Core c)
        throws Exception {
        _core = c; 
        // _thisMod already holds this from its initializer; setting it again here changes nothing.
        _thisMod = this;
        // The helper gets the core and this module, and it receives every event registered below.
        _lpSuggesterModHelper = new LPSuggesterModHelper(_core,_thisMod);
    }

    /**
     * @see core.base.Module#getName()
     */
    public String getName() {
        return "Linking Phrase Suggester Module";
    }

    /**
     * @see core.base.Module#getVersion()
     */
    public String getVersion() {
        String version = "$Revision: 1.1 $";
        // Cuts the 11 characters of "$Revision: " from the start and the two of " $" from the end,
        // so "$Revision: 1.1 $" yields "1.1".
        return version.substring(11, version.length() - 2);
    }

    /**
     * @see core.base.Module#getDescription()
     */
    public String getDescription() {
        return "This Module is responsible for suggesting appropriate " + 
        "linking phrases.";
    }

    /**
     * @see core.base.Module#registerDSTypes()
     */
    public void registerDSTypes()
        throws Exception {
    }

    /**
     * @see core.base.Module#registerPopupTypes()
     */
    public void registerPopupTypes()
        throws Exception {
    }

    /**
     * @see core.base.Module#addMenus()
     */
    public void addMenus()
        throws Exception {
    }

    /**
     * @see core.base.Module#addEvtHandlers()
     */
    public void addEvtHandlers()
        throws Exception {


        // All nine registrations pass this value, so changing it here changes all of them.
        final int execTypeNonSwing = 17;

          // Handlers are named by string, so renaming a helper method means changing the matching
          // argument here.
          _core.registerForModuleEvt(_thisMod,
             new CMapKeyTypedEvt(),
             _lpSuggesterModHelper,
             "cmapKeyTypedEvtHdlr", execTypeNonSwing);

          _core.registerForModuleEvt(_thisMod,
             new CMapKeyPressedEvt(),
             _lpSuggesterModHelper,
             "cmapKeyPressedEvtHdlr", execTypeNonSwing);
          
          _core.registerForModuleEvt(_thisMod,
             new CMapStopTextEditNodeEvt(),
             _lpSuggesterModHelper,
             "cmapStopTextNodeEvtsHdlr", execTypeNonSwing);

          _core.registerForModuleEvt(_thisMod,
             new CMapStartTextEditNodeEvt(),
             _lpSuggesterModHelper,
             "cmapStartTextNodeEvtHdlr", execTypeNonSwing);

          _core.registerForModuleEvt(_thisMod,
             new CMapEntityLocationModifiedEvt(),
             _lpSuggesterModHelper,
             "cmapEntityLocationModifiedEvtHdlr", execTypeNonSwing);
          
          _core.registerForModuleEvt(_thisMod,
              new CMapDeselectEntityEvt(),
              _lpSuggesterModHelper,
              "cmapDeselectEntityEvtHdlr", execTypeNonSwing);
           
          _core.registerForModuleEvt(_thisMod,
              new ResourceWndShownEvt(),
              _lpSuggesterModHelper,
              "resourceWndShownEvtHdlr", execTypeNonSwing);

        // The two window events are registered with the window type name "CMapWnd".
        _core.registerForWndEvt(_thisMod, "CMapWnd", 
                new WndActivatedEvt(),
                _lpSuggesterModHelper,
                "cmapWndActivatedEvtHdlr",
                execTypeNonSwing);

        _core.registerForWndEvt(_thisMod, "CMapWnd", 
                new WndClosedEvt(),
                _lpSuggesterModHelper,
                "cmapWndClosedEvtHdlr",
                execTypeNonSwing);
    }

    /**
     * @see core.base.Module#addDSInstances()
     */
    public void addDSInstances()
        throws Exception {
    }

    /**
     * @see core.base.Module#getFromCore()
     */
    public void getFromCore()
        throws Exception {
    }

    /**
     * @see core.base.Module#initCompleted()
     */
    public void initCompleted() {
    }

    /**
     * @see core.base.Module#okToTerminate()
     */
    public boolean okToTerminate() {
        // Termination is always allowed.
        return true;
    }

    /**
     * @see core.base.Module#preliminaryCleanup()
     */
    public void preliminaryCleanup()
        throws Exception {
    }

    /**
     * @see core.base.Module#finalCleanup()
     */
    public void finalCleanup() {
    }

    /**
     * @see core.base.Module#getAuthorAddress()
     */
    public String getAuthorAddress() {
        return "lps.author@mail.example";
    }

    private Core _core;
    private Module _thisMod = this;
    private LPSuggesterModHelper _lpSuggesterModHelper;

}

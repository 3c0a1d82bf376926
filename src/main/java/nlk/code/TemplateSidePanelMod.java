package nlk.code;

import core.base.Core;
import core.base.Module;

import java.util.Hashtable;

import nlk.cmap.CMapWnd;
import nlk.event.cmapSidePanel.CMapSidePanelCreatedEvt;
import nlk.event.cmapSidePanel.CMapSidePanelEvt;

/**
 * A module that adds a template list to the side panel of every map window: subclasses build the
 * list and its button in addComponentToSidePanel.
 */
public abstract class TemplateSidePanelMod implements Module {
  protected Core _core;
  protected TemplateDNDList myTemplatelist;
  /** The list of each map window. */
  protected Hashtable _panelsControlTable = new Hashtable();

  protected abstract void addComponentToSidePanel(CMapWnd cmw);

  /**
   * Only side-panel creation adds a list. Other side-panel events are ignored. This runs once for
   * each map window's panel.
   */
  public void handleCMapSidePanelEvt(CMapSidePanelEvt e) {
    if (e instanceof CMapSidePanelCreatedEvt)
      addComponentToSidePanel(((CMapSidePanelCreatedEvt) e).getOwnerCMapWnd());
  }

  public void initialize(Core core) throws Exception {
    _core = core;
  }

  public void addEvtHandlers() throws Exception {
    // Registered for every side-panel event. handleCMapSidePanelEvt filters them.
    _core.registerForModuleEvt(this, new CMapSidePanelEvt(), this, "handleCMapSidePanelEvt", 18);
  }

  public void registerDSTypes() throws Exception {
  }

  public void registerPopupTypes() throws Exception {
  }

  public void addMenus() throws Exception {
  }

  public void addDSInstances() throws Exception {
  }

  public void getFromCore() throws Exception {
  }

  public void initCompleted() {
  }

  public boolean okToTerminate() {
    return true;
  }

  public void preliminaryCleanup() throws Exception {
  }

  public void finalCleanup() {
  }
}

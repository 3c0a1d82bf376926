/*
 * Stand-in for the concept-map host: its own editing module, loaded before the listed modules. Menu items: File/Open in
 * the folder browser and Open in its popup (open the selected map, or another resource in a window of the module
 * that views its type), File/SaveMap and
 * Edit/Properties in map windows. It applies the map requests CMapModifyConceptTextEvt,
 * CMapAddConceptEvt, CMapDeleteSelectedEntitiesEvt, CMapDeselectAllEntitiesEvt,
 * CMapRepaintAllEntitiesEvt and AutolayoutReqEvt, and hands the resource manager's events to
 * the map server.
 */
package nlk.cmap;

import core.base.BaseEvt;
import core.base.Core;
import core.base.CorePopup;
import core.base.MenuItemParams;
import core.base.Module;
import core.event.MenuItemChosenEvt;
import core.event.MenuItemEvt;
import core.util.CoreOptionPane;

import java.util.Enumeration;
import java.util.Hashtable;

import nlk.base.GraphicalNode;
import nlk.base.ResourceInfo;
import nlk.event.autolayout.AutolayoutReqEvt;
import nlk.event.cmap.CMapAddConceptEvt;
import nlk.event.cmap.CMapDeleteSelectedEntitiesEvt;
import nlk.event.cmap.CMapDeselectAllEntitiesEvt;
import nlk.event.cmap.CMapEntityEvt;
import nlk.event.cmap.CMapModifyConceptTextEvt;
import nlk.event.cmap.CMapRepaintAllEntitiesEvt;
import nlk.event.resourceManager.CopyResourceEvt;
import nlk.event.resourceManager.CreateFolderEvt;
import nlk.event.resourceManager.PartWriterRegistrationEvt;
import nlk.event.resourceManager.SaveResourceEvt;
import nlk.event.resourceManager.SetResourceInfoEvt;
import nlk.folderBrowser.FolderBrowserWnd;
import nlk.indexer.ShowResult;
import nlk.refactor.RefactorMod;
import nlk.resio.PrivServer;
import nlk.resourceViewers.ResourceViewer;
import nlk.util.CMapComponent;

public class CMapEditMod implements Module {
    private Core _core;

    public void initialize(Core core) {
        _core = core;
    }

    public String getName() {
        return "Map editing";
    }

    public String getVersion() {
        return "1";
    }

    public String getDescription() {
        return "Opens, edits and saves maps.";
    }

    public String getAuthorAddress() {
        return "";
    }

    public void registerDSTypes() {
    }

    public void registerPopupTypes() {
    }

    public void addMenus() {
        _core.addWndMenuItem(this, "FolderBrowserWnd", "File/Open", new MenuItemParams("Open Map", 0));
        _core.addPopupMenuItem(this, "FolderBrowserWndPopup", "Open", new MenuItemParams("Open", 0));
        _core.addWndMenuItem(this, "CMapWnd", "File/SaveMap", new MenuItemParams("Save Map", 0));
        _core.addWndMenuItem(this, "CMapWnd", "Edit/Properties", new MenuItemParams("Properties...", 0));
    }

    public void addEvtHandlers() {
        MenuItemChosenEvt chosen = new MenuItemChosenEvt();
        String h = "handleMenuItemChosenEvents";
        _core.registerForWndMenuItemEvt(this, "FolderBrowserWnd", "File/Open", chosen, this, h, 17);
        _core.registerForPopupMenuItemEvt(this, "FolderBrowserWndPopup", "Open", chosen, this, h, 17);
        _core.registerForWndMenuItemEvt(this, "CMapWnd", "File/SaveMap", chosen, this, h, 17);
        _core.registerForWndMenuItemEvt(this, "CMapWnd", "Edit/Properties", chosen, this, h, 17);
        for (Class c : new Class[] {CMapModifyConceptTextEvt.class, CMapAddConceptEvt.class, CMapDeleteSelectedEntitiesEvt.class,
                CMapDeselectAllEntitiesEvt.class, CMapRepaintAllEntitiesEvt.class, AutolayoutReqEvt.class})
            _core.addHandler(null, c, this, "handleMapEvt");
        for (Class c : new Class[] {CreateFolderEvt.class, CopyResourceEvt.class, SetResourceInfoEvt.class, SaveResourceEvt.class,
                PartWriterRegistrationEvt.class})
            _core.addHandler(null, c, PrivServer.getPrivServer(), "handleResourceEvt");
    }

    public void addDSInstances() {
    }

    public void getFromCore() {
    }

    public void initCompleted() {
    }

    public boolean okToTerminate() {
        return true;
    }

    public void preliminaryCleanup() {
    }

    public void finalCleanup() {
    }

    public void handleMenuItemChosenEvents(MenuItemEvt evt) throws Exception {
        if (evt.menuSpec.equals("File/SaveMap")) {
            CMapComponent cmc = ((CMapWnd) evt.menuContainer).getCMapComponentInFocus();
            RefactorMod.getRefactorMod().save(cmc, ((CMapWnd) evt.menuContainer).getResourceInfo().getResourceName(), 0);
        } else if (evt.menuSpec.equals("Edit/Properties")) {
            ResourceInfo ri = ((CMapWnd) evt.menuContainer).getResourceInfo();
            CoreOptionPane.showMessage("Properties", "Name: " + ri.getResourceName() + "\nDescription: " + ri._description
                    + "\nType: " + ri.getResourceMIMETypeRef() + "\nProperties: " + ri._props, 1);
        } else {
            Object w = evt.menuContainer instanceof CorePopup ? ((CorePopup) evt.menuContainer).getComponentsWindow() : evt.menuContainer;
            ResourceInfo ri = ((FolderBrowserWnd) w).getSelectedInfo();
            if (ri != null && "x-cmap".equals(ri.getResourceMIMETypeRef().getMajorType()))
                new ShowResult(_core, this).openCMap(ri, null, "");
            else if (ri != null && _core.getViewer(ri.getResourceMIMETypeRef().toString()) != null)
                ((ResourceViewer) _core.getViewer(ri.getResourceMIMETypeRef().toString())).getWindowWithDisplayedResource(PrivServer
                        .getPrivServer().getResourceReader(ri.getCachedProjectId(), ri.getResourceId(), null), null, "", new Hashtable())
                        .setVisible(true);
        }
    }

    public void handleMapEvt(BaseEvt e) {
        CMapComponent cmc = e instanceof AutolayoutReqEvt ? ((AutolayoutReqEvt) e)._cmapComp : ((CMapEntityEvt) e)._cmapComp;
        if (e instanceof AutolayoutReqEvt) {
            cmc.autolayout(((AutolayoutReqEvt) e)._params);
            return;
        }
        CMapEntityEvt m = (CMapEntityEvt) e;
        for (Enumeration w = _core.getAllWndInstances("CMapWnd"); cmc == null && m._ge != null && w.hasMoreElements(); ) {
            CMapComponent c = ((CMapWnd) w.nextElement()).getCMapComponentInFocus();
            if (c.getGraphicalConceptMapRef() == m._ge._gcm)
                cmc = c;
        }
        if (e instanceof CMapModifyConceptTextEvt)
            cmc.setText((GraphicalNode) m._ge, ((CMapModifyConceptTextEvt) e)._text, m._actionId);
        else if (e instanceof CMapAddConceptEvt)
            cmc.addEntity(m._ge, m._actionId);
        else if (e instanceof CMapDeleteSelectedEntitiesEvt)
            cmc.deleteSelected();
        else if (e instanceof CMapDeselectAllEntitiesEvt)
            cmc.deselectAll();
        cmc.repaint();
    }
}

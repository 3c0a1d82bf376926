/*
 * Stand-in for the concept-map host: the folder browser, a tree of the folders and resources of
 * the root folder. Selecting a node posts ViewNodeDeselectedEvt / ViewNodeSelectedEvt, and the
 * window answers GetSelectedViewNodeEvt; a double click or File/Open opens a map; the right
 * button opens the FolderBrowserWndPopup. Closing it ends the program.
 */
package nlk.folderBrowser;

import core.base.Core;
import core.base.CoreWnd;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import nlk.base.ObjectId;
import nlk.base.PlaceInfo;
import nlk.base.ResourceInfo;
import nlk.event.folderBrowser.GetSelectedViewNodeEvt;
import nlk.event.folderBrowser.GetSelectedViewNodeRepEvt;
import nlk.event.folderBrowser.ViewNodeDeselectedEvt;
import nlk.event.folderBrowser.ViewNodeSelectedEvt;
import nlk.resio.PrivServer;

public class FolderBrowserWnd extends CoreWnd {
    private final FBTree _tree = new FBTree();
    private boolean _refreshing;

    public FolderBrowserWnd() {
        super("FolderBrowserWnd", "Cmaps");
        Core core = Core.getCore();
        refresh();
        _tree.addTreeSelectionListener(e -> {
            if (_refreshing)
                return;
            if (e.getOldLeadSelectionPath() != null) {
                ViewNodeDeselectedEvt d = new ViewNodeDeselectedEvt();
                d._folderBrowserWnd = this;
                core.send(d, null);
            }
            ResourceInfo ri = getSelectedInfo();
            if (ri != null) {
                ViewNodeSelectedEvt s = new ViewNodeSelectedEvt();
                s._folderBrowserWnd = this;
                s._isFolder = ri.isFolder();
                s._resourceInfo = ri;
                core.send(s, null);
            }
        });
        _tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && getSelectedInfo() != null)
                    core.fire("FolderBrowserWnd", "File/Open", FolderBrowserWnd.this);
            }

            private void popup(MouseEvent e) {
                if (!e.isPopupTrigger())
                    return;
                _tree.setSelectionPath(_tree.getPathForLocation(e.getX(), e.getY()));
                core.showPopup("FolderBrowserWndPopup", _tree, e.getX(), e.getY());
            }
        });
        core.addHandler(null, GetSelectedViewNodeEvt.class, this, "handleGetSelectedViewNodeEvt");
        getContentPane().add(new JScrollPane(_tree));
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                core.exit();
            }
        });
        setSize(320, 480);
    }

    public Component getComponentShowing() {
        return _tree;
    }

    /** Fresh metadata of the selected folder or resource (the root folder for the place), or null. */
    public ResourceInfo getSelectedInfo() {
        ResourceInfo ri = infoOf(_tree.getLastSelectedPathComponent());
        return ri == null ? null : PrivServer.getPrivServer().findResourceInfo(ri.getResourceId());
    }

    private static ResourceInfo infoOf(Object n) {
        return n instanceof PlaceNode ? ((PlaceNode) n).getPlaceInfo().getRootFolderInfo()
                : n instanceof FolderNode ? ((FolderNode) n).getResourceInfo()
                : n instanceof ResourceNode ? ((ResourceNode) n).getResourceInfo() : null;
    }

    public void handleGetSelectedViewNodeEvt(GetSelectedViewNodeEvt e) throws Exception {
        GetSelectedViewNodeRepEvt r = new GetSelectedViewNodeRepEvt();
        ResourceInfo ri = getSelectedInfo();
        if (ri != null) {
            r._resourceInfo = ri;
            r._serverId = ri.getCachedServerId();
            r._folderId = ri.getCachedProjectId();
            r._resourceId = ri.getResourceId();
        }
        Core.getCore().postModuleEvt(r);
    }

    /** Selects the node of a folder or resource (none for null). */
    public void selectResource(ObjectId resourceId) {
        Enumeration e = ((DefaultMutableTreeNode) _tree.getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            ResourceInfo ri = infoOf(n);
            if (ri != null && ri.getResourceId().equals(resourceId)) {
                TreePath p = new TreePath(n.getPath());
                _tree.setSelectionPath(p);
                _tree.scrollPathToVisible(p);
                return;
            }
        }
        _tree.clearSelection();
    }

    /** Rebuilds the tree from the map server, keeping the selection. */
    public void refresh() {
        PrivServer ps = PrivServer.getPrivServer();
        ResourceInfo selected = getSelectedInfo();
        ViewNode root = new ViewNode("Places");
        PlaceNode place = new PlaceNode(new PlaceInfo(ps.findResourceInfo(ps.getRootFolderId())));
        root.add(place);
        fill(place, ps.getRootFolderId());
        _refreshing = true;
        try {
            _tree.setModel(new DefaultTreeModel(root));
            for (int i = 0; i < _tree.getRowCount(); i++)
                _tree.expandRow(i);
            if (selected != null)
                selectResource(selected.getResourceId());
        } finally {
            _refreshing = false;
        }
    }

    private void fill(DefaultMutableTreeNode node, ObjectId folderId) {
        for (ResourceInfo ri : PrivServer.getPrivServer().list(folderId)) {
            DefaultMutableTreeNode n = ri.isFolder() ? new FolderNode(ri) : new ResourceNode(ri);
            node.add(n);
            if (ri.isFolder())
                fill(n, ri.getResourceId());
        }
    }

    public static void refreshAll() {
        for (Window w : Window.getWindows())
            if (w instanceof FolderBrowserWnd && w.isDisplayable())
                ((FolderBrowserWnd) w).refresh();
    }
}

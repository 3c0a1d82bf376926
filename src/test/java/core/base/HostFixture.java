package core.base;

import java.awt.Window;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import nlk.base.GraphicalEntity;
import nlk.base.GraphicalNode;
import nlk.base.ObjectId;
import nlk.cmap.CMapWnd;
import nlk.folderBrowser.FolderBrowserWnd;
import nlk.indexer.CMQuery;
import nlk.indexer.ResourceSearchResult;
import nlk.util.CMapComponent;

/** Starts the stand-in host as its main does, and drives it on the Swing thread. */
public class HostFixture {
    /** Starts the host, with the modules of /modules.txt, on a root folder; the working directory is its parent. */
    public static Core start(File root) throws Exception {
        // Both properties must be set before main runs.
        System.setProperty("cmap.root", root.getPath());
        System.setProperty("cmap.workdir", root.getParent());
        Core.main(new String[0]);
        return Core.getCore();
    }

    /** Runs on the Swing thread and waits for it, and for what it queued there. */
    public static <T> T edt(Callable<T> c) throws Exception {
        // A lambda cannot assign a local variable, so the result goes through an array.
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception x) {
                // Runnable cannot throw checked exceptions. invokeAndWait passes this on wrapped
                // in an InvocationTargetException.
                throw new RuntimeException(x);
            }
        });
        // Events are run in order, so this empty task returns only after everything queued by the
        // first task has run.
        SwingUtilities.invokeAndWait(() -> { });
        return (T) result[0];
    }

    /** The newest showing window of a class. */
    public static <T extends Window> T window(Class<T> type) {
        // This returns null when none is showing. When several match, the last one listed wins.
        T found = null;
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                found = type.cast(w);
        return found;
    }

    /** The id of the resource or folder of that name. */
    public static ObjectId resource(String name) {
        // The search may return partial matches, so only an exact name is accepted.
        Vector<ResourceSearchResult> found = new Vector<>();
        CMQuery.submitAll(name, found);
        for (ResourceSearchResult r : found)
            if (r.getName().equals(name))
                return new ObjectId(r.getRid());
        throw new AssertionError("no resource " + name);
    }

    /** Opens a map as a user does: selects it in the folder browser and chooses File/Open. */
    public static CMapWnd open(String mapName) throws Exception {
        // The lookup is done before switching to the Swing thread.
        ObjectId id = resource(mapName);
        return edt(() -> {
            FolderBrowserWnd b = window(FolderBrowserWnd.class);
            b.selectResource(id);
            Core.findMenuItem(b.getJMenuBar(), "File/Open").doClick();
            return window(CMapWnd.class);
        });
    }

    /** The graphical node of a map with that label. */
    public static GraphicalNode node(CMapComponent c, String label) {
        // The first node with that exact label is returned; AssertionError is thrown if there is
        // none.
        for (Enumeration e = c.getGraphicalEntities(); e.hasMoreElements(); ) {
            GraphicalEntity g = (GraphicalEntity) e.nextElement();
            if (g instanceof GraphicalNode && ((GraphicalNode) g).getNodeLabel().equals(label))
                return (GraphicalNode) g;
        }
        throw new AssertionError("no node " + label);
    }
}

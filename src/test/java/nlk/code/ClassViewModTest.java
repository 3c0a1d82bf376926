/*
 * Checks the New Class View menu command in two places: the window of an opened map, and the
 * folder browser with that map selected. The setup copies an example map into a temporary root and
 * starts the host once for the class. Each check deletes the dot and layout files and clicks the
 * item on the Swing thread. It then reads the edges back from the written dot file and the class
 * names from the graph in the new frame, and closes that frame. The files are deleted after the
 * class, so the working directory is left as it was.
 */
package nlk.code;

import static core.base.HostFixture.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import att.grappa.Graph;
import att.grappa.GrappaPanel;

import core.base.Core;
import core.base.HostFixture;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

import nlk.folderBrowser.FolderBrowserWnd;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** New Class View from a map window and from the folder browser, with ClassViewMod loaded by the host from its
    module list, on a map with "Dogs are Mammals", "Mammals are Animals" and "Dogs eat Meat". */
public class ClassViewModTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** Where the module writes the graph and dot its layout: the working directory. */
    private static final File DOT = new File("classView.dot"), LAYOUT = new File("classView.dot.layout");

    @BeforeClass
    public static void startHost() throws Exception {
        File root = tmp.newFolder("root");
        // Copied, so the test changes no file under examples.
        Files.copy(new File("examples/cmaps/Animals.cmap").toPath(), new File(root, "Animals.cmap").toPath());
        HostFixture.start(root);
    }

    @AfterClass
    public static void removeFiles() {
        DOT.delete();
        LAYOUT.delete();
    }

    @Test
    public void mapWindowShowsTheMapsClassHierarchy() throws Exception {
        JMenuBar menus = HostFixture.open("Animals").getJMenuBar();
        assertShowsHierarchy(menus);
    }

    @Test
    public void folderBrowserShowsTheSelectedMapsClassHierarchy() throws Exception {
        FolderBrowserWnd browser = HostFixture.window(FolderBrowserWnd.class);
        edt(() -> {
            browser.selectResource(HostFixture.resource("Animals"));
            return null;
        });
        assertShowsHierarchy(browser.getJMenuBar());
    }

    private static void assertShowsHierarchy(JMenuBar menus) throws Exception {
        // Deleted first, so the lines read below come from this click and not from an earlier one.
        DOT.delete();
        LAYOUT.delete();
        // edt waits for the click and then for what the click queued, so the file is written and
        // the frame shown before they are read.
        edt(() -> {
            Core.findMenuItem(menus, "File/NewClassView").doClick();
            return null;
        });
        // Only trimmed edge lines are kept. The eat link gives no edge, so exactly the two are
        // links remain.
        Set<String> edges = Files.readAllLines(DOT.toPath()).stream().filter(l -> l.contains("->")).map(String::trim)
                .collect(Collectors.toSet());
        assertEquals(new HashSet<>(Arrays.asList("\"Dogs\" -> \"Mammals\" ;", "\"Mammals\" -> \"Animals\" ;")), edges);
        assertEquals(new HashSet<>(Arrays.asList("Dogs", "Mammals", "Animals")), shownClasses());
    }

    /** The node names of the graph in the class view's window, which is then closed. */
    private static Set<String> shownClasses() throws Exception {
        // The class view is taken as a showing window whose class is exactly JFrame, so windows of
        // JFrame subclasses are passed over.
        for (Window w : Window.getWindows())
            if (w.getClass() == JFrame.class && w.isShowing()) {
                // The graph panel is the view of the scroll pane that is the frame's first
                // component.
                GrappaPanel panel = (GrappaPanel) ((JScrollPane) ((JFrame) w).getContentPane().getComponent(0)).getViewport().getView();
                // A size above one pixel each way shows the frame was laid out.
                assertTrue(w.getWidth() > 1 && w.getHeight() > 1);
                w.dispose();
                // The panel's graph and the graph's node table are private fields, read by
                // reflection; the keys of the node table are the node names.
                Field graph = GrappaPanel.class.getDeclaredField("graph"), nodes = Graph.class.getDeclaredField("nodes");
                graph.setAccessible(true);
                nodes.setAccessible(true);
                return ((Map<String, ?>) nodes.get(graph.get(panel))).keySet();
            }
        throw new AssertionError("no class view shown");
    }
}

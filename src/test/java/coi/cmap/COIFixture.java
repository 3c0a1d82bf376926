package coi.cmap;

import static core.base.HostFixture.edt;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import nlk.base.ConceptMap;
import nlk.base.ResourceInfo;
import nlk.resio.PrivServer;

/** Maps on disk, resources by path, and answers to modal dialogs, for the tests of the COI modules. */
public class COIFixture {
    /** The name space of the individuals' ids. */
    public static final String ACTORS = "http://ontology.example/COI/KoreaActors#";

    /**
     * Writes a map: an item "Name" or "Name:node type" is a concept (an individual's id is ACTORS
     * + Name, its line blue and thin), "A/phrase/B" a proposition between concepts already written.
     */
    public static void map(File dir, String name, String... items) throws Exception {
        // Each item takes the next 60 pixels down, so the first lands at y=60 and the fourth at
        // y=240; y also keeps phrase ids unique, as p60, p120.
        StringBuilder x = new StringBuilder("<cmap>");
        int y = 0;
        for (String item : items) {
            // Both splits are made for every item; an item with exactly two slashes is a
            // proposition, and its colon split is then not used.
            String[] p = item.split("/"), c = item.split(":");
            y += 60;
            if (p.length == 3)
                x.append("<phrase id='p" + y + "' label='" + p[1] + "' x='300' y='" + y + "'/><connection from='" + p[0]
                        + "' to='p" + y + "'/><connection from='p" + y + "' to='" + p[2] + "'/>");
            else
                x.append("<concept id='" + c[0] + "' label='" + c[0] + "' x='80' y='" + y + "'>"
                        + (c.length > 1 ? "<v k='node_type' t='s'>" + c[1] + "</v>" : "")
                        + (item.endsWith(":individual") ? "<v k='COMMENT_DISPLAY' t='s'>" + ACTORS + c[0] + "</v><style>"
                                + "<v k='nlk.base.graphicalconcept.line.color' t='c'>0 0 255 false</v>"
                                + "<v k='nlk.base.graphicalconcept.line.thickness' t='i'>1</v></style>" : "")
                        + "</concept>");
        }
        // The folder may not exist yet; mkdirs also makes any missing parents.
        dir.mkdirs();
        Files.write(new File(dir, name + ".cmap").toPath(), (x + "</cmap>").getBytes("UTF-8"));
    }

    /** The folder or resource at a path of names from the root folder, or null. */
    public static ResourceInfo at(String path) {
        PrivServer ps = PrivServer.getPrivServer();
        ResourceInfo ri = ps.findResourceInfo(ps.getRootFolderId());
        for (String name : path.split("/")) {
            ResourceInfo next = null;
            // If two entries in a folder share a name, the last one listed is taken.
            for (ResourceInfo e : ps.list(ri.getResourceId()))
                if (e.getResourceName().equals(name))
                    next = e;
            // Stops at the first name not found, so a missing folder anywhere on the path gives
            // null.
            if ((ri = next) == null)
                return null;
        }
        return ri;
    }

    /** The names in a folder (none if there is no such folder). */
    public static Set<String> names(String path) {
        // Sorted, though the tests compare it with other sets only by content.
        Set<String> names = new TreeSet<>();
        ResourceInfo folder = at(path);
        if (folder != null)
            for (ResourceInfo ri : PrivServer.getPrivServer().list(folder.getResourceId()))
                names.add(ri.getResourceName());
        return names;
    }

    /** Sets properties of a folder or resource on the map server. */
    public static void set(String path, Object... keysAndValues) throws Exception {
        ResourceInfo ri = at(path);
        // Keys and values alternate; the path must exist, or ri is null when put is called.
        for (int i = 0; i < keysAndValues.length; i += 2)
            ri.put((String) keysAndValues[i], keysAndValues[i + 1]);
        PrivServer.getPrivServer().setResourceInfo(ri);
    }

    /** Stores a map again, so that the part writers write its parts. */
    public static void store(String path) throws Exception {
        ResourceInfo ri = at(path);
        PrivServer ps = PrivServer.getPrivServer();
        ps.saveMap(ri, null, (ConceptMap) ps.getResourceReader(ri.getCachedProjectId(), ri.getResourceId(), null).readResource());
    }

    /** Clicks an item on the Swing thread without waiting, for items that open a modal dialog; counts down when done. */
    public static CountDownLatch click(AbstractButton item) {
        // invokeLater rather than waiting: doClick does not return while the modal dialog it opens
        // is showing, so the caller must stay free to answer it. The latch falls only after the
        // dialog closes and the item's action returns.
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            item.doClick();
            done.countDown();
        });
        return done;
    }

    /**
     * Waits for the dialog of that title, types the text (if any) into its field, then clicks the buttons named;
     * answers what the field held before.
     */
    public static String answer(String title, String text, String... buttons) throws Exception {
        JDialog d = null;
        // Polls every 100 ms for up to 15 seconds; if several showing dialogs share the title, the
        // last in the window list is taken.
        for (long end = System.currentTimeMillis() + 15000; d == null && System.currentTimeMillis() < end; Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    d = (JDialog) w;
        assertNotNull("no dialog " + title, d);
        // A final copy for the lambda, since d is reassigned in the loop.
        JDialog dialog = d;
        return edt(() -> {
            // The first text component found; giving text for a dialog without one throws.
            JTextComponent field = (JTextComponent) find(dialog, JTextComponent.class, null);
            String before = field == null ? null : field.getText();
            if (text != null)
                field.setText(text);
            // Buttons are clicked in the order given, each found by its exact text.
            for (String b : buttons)
                ((AbstractButton) find(dialog, AbstractButton.class, b)).doClick();
            return before;
        });
    }

    /** The first component of a class (with that text, for a button) inside a container. */
    public static Component find(Container c, Class type, String text) {
        for (Component k : c.getComponents()) {
            // Depth first, a child's contents before its later siblings; the container itself is
            // never matched. A non-null text casts the match to AbstractButton, so text is only
            // for button types.
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return k;
            Component f = k instanceof Container ? find((Container) k, type, text) : null;
            if (f != null)
                return f;
        }
        return null;
    }
}

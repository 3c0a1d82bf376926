/*
 * Drives one concept-map window through a whole linking-phrase editing session: the host starts on
 * a temporary root holding two copied example maps, a double-click opens an in-place editor on a
 * phrase node, and synthetic key and mouse events exercise the SuggestionBox. Each helper wraps
 * one event in edt, so it runs on the Swing event thread before the next assertion reads the
 * result. The helpers share no state. The order of steps matters: a phrase learned through Tab and
 * Enter is only expected among the suggestions after a window-activated event is sent for that
 * same window.
 */
package nlk.code;

import static core.base.HostFixture.edt;
import static core.base.HostFixture.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import core.base.Core;
import core.base.HostFixture;
import core.event.WndActivatedEvt;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import nlk.base.GraphicalNode;
import nlk.cmap.CMapWnd;
import nlk.util.CMapComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Linking-phrase suggestions in a map window, with LPSuggesterMod loaded by the host from its module list. */
public class LPSuggesterModTest {
    /**
     * A fresh folder for each test, deleted afterwards, so the copied maps never change the files
     * under examples/cmaps.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void suggestsNarrowsAppliesAndLearnsLinkingPhrases() throws Exception {
        File root = tmp.newFolder("root");
        Files.copy(new File("examples/cmaps/Pets.cmap").toPath(), new File(root, "Pets.cmap").toPath());
        Files.copy(new File("examples/cmaps/Animals.cmap").toPath(), new File(root, "Animals.cmap").toPath());
        Core core = HostFixture.start(root);
        // The module must be present for any suggestion box to appear, so its absence fails here
        // rather than at a later lookup.
        assertNotNull(core.getModule("nlk.code.LPSuggesterMod"));
        CMapWnd w = HostFixture.open("Pets");
        CMapComponent c = w.getCMapComponentInFocus();

        // editing a phrase shows the default suggestions and the map's own phrases
        edit(c, node(c, "eats"));
        SuggestionBox box = HostFixture.window(SuggestionBox.class);
        assertTrue(shown(box).containsAll(Arrays.asList("is a", "must be", "at least", "eats", "hasPart\nmust be")));

        // typing narrows them; Down previews the next one, Tab takes it, Enter ends the edit
        Component editor = c.getComponent(0);
        type(editor, "at");
        List<String> narrowed = shown(box);
        // Compared as sets because only which two phrases are shown is checked, not their order.
        assertEquals(new HashSet<>(Arrays.asList("at least", "at most")), new HashSet<>(narrowed));
        // Down moves the preview from the first entry to the next, so the expected label uses
        // whatever sits at index 1 of the narrowed list, with "<n>" as the last line.
        String learned = "at\n" + narrowed.get(1) + "\n<n>";
        // The node is found by "at", so its label must already hold the typed text before any key
        // is pressed.
        GraphicalNode phrase = node(c, "at");
        key(editor, KeyEvent.VK_DOWN);
        assertEquals(learned, phrase.getNodeLabel());
        key(editor, KeyEvent.VK_TAB);
        // Tab accepts the previewed phrase and hides the box, and the label must then stay the
        // same through Enter.
        assertFalse(box.isShowing());
        key(editor, KeyEvent.VK_ENTER);
        assertEquals(learned, phrase.getNodeLabel());

        // the new phrase is suggested in that window from then on
        activate(core, w);
        GraphicalNode has = node(c, "hasPart\nmust be");
        edit(c, has);
        assertTrue(shown(box).contains(learned));

        // choosing "at least" lays the phrase out as property, restriction, count
        click(box, "at least");
        // The chosen phrase is placed after the two existing lines, with "<n>" last, instead of
        // replacing the label.
        assertEquals("hasPart\nmust be\nat least\n<n>", has.getNodeLabel());
        assertFalse(box.isShowing());

        // with another map's window closed meanwhile, a phrase typed here is learned and a suggestion chosen applied
        CMapWnd other = HostFixture.open("Animals");
        activate(core, w);
        edt(() -> {
            other.dispose();
            return null;
        });
        edit(c, phrase);
        type(c.getComponent(0), "feeds");
        key(c.getComponent(0), KeyEvent.VK_ENTER);
        edit(c, has);
        click(box, "is a");
        // Unlike "at least" above, choosing "is a" replaces the whole label.
        assertEquals("is a", has.getNodeLabel());
        activate(core, w);
        edit(c, has);
        assertTrue(shown(box).contains("feeds"));
    }

    /**
     * Builds a window-activated event naming w as its window and sends it to the "CMapWnd" target;
     * the test sends it before each check that a learned phrase is offered.
     */
    private static void activate(Core core, CMapWnd w) throws Exception {
        edt(() -> {
            WndActivatedEvt a = new WndActivatedEvt();
            a._coreWnd = w;
            core.send(a, "CMapWnd");
            return null;
        });
    }

    /**
     * Sends one KEY_TYPED event per character with VK_UNDEFINED as the key code, the form Swing
     * text components read typed characters from; no pressed or released events are sent.
     */
    private static void type(Component editor, String text) throws Exception {
        edt(() -> {
            for (char k : text.toCharArray())
                editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, k));
            return null;
        });
    }

    /**
     * Clicks two pixels inside the suggestion's cell. If the suggestion is not shown, indexOf
     * gives -1, getCellBounds returns null, and the click fails with a NullPointerException.
     */
    private static void click(SuggestionBox box, String suggestion) throws Exception {
        edt(() -> {
            Rectangle r = box._list.getCellBounds(box._shown.indexOf(suggestion), box._shown.indexOf(suggestion));
            box._list.dispatchEvent(new MouseEvent(box._list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Sends only KEY_PRESSED with CHAR_UNDEFINED, which is enough for keys such as Down, Tab and
     * Enter that produce no character.
     */
    private static void key(Component editor, int code) throws Exception {
        edt(() -> {
            editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /**
     * A click count of 2 at the node's _x and _y makes this a double-click, which opens the editor
     * on that node.
     */
    private static void edit(CMapComponent c, GraphicalNode n) throws Exception {
        edt(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, n._x, n._y, 2, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Copies the box's _shown model into a list in display order.
     */
    private static List<String> shown(SuggestionBox box) {
        return Collections.list(box._shown.elements());
    }
}

package nlk.code;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;

import nlk.base.GraphicalNode;
import nlk.cmap.CMapWnd;
import nlk.util.CMapComponent;

/**
 * A small popup list of suggestions shown under the node whose text is being edited. Typing
 * narrows it to the suggestions that start with the node's text; Up and Down move the
 * highlight (suggestionSelected), selectCurrent or a click takes one (suggestionChosen). It never
 * takes the keyboard focus from the text being edited.
 */
public class SuggestionBox extends JWindow {
    /**
     * The full list, without duplicates. _shown holds the filtered subset in the same order.
     */
    private final Vector<String> _suggestions = new Vector<>();
    final DefaultListModel<String> _shown = new DefaultListModel<>();
    final JList<String> _list = new JList<>(_shown);
    private final List<SuggestionListener> _listeners = new ArrayList<>();
    private CMapWnd _wnd;
    private GraphicalNode _node;

    public SuggestionBox() {
        this(new Vector());
    }

    public SuggestionBox(Vector initialSuggestions) {
        // The window never takes focus, so keystrokes keep going to the node text being edited.
        setFocusableWindowState(false);
        _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int i = _list.locationToIndex(e.getPoint());
                if (i >= 0) {
                    // One click both highlights a suggestion and takes it.
                    _list.setSelectedIndex(i);
                    selectCurrent();
                }
            }
        });
        getContentPane().add(new JScrollPane(_list));
        addAllSuggestions(initialSuggestions);
    }

    public void addSuggestionListener(SuggestionListener l) {
        _listeners.add(l);
    }

    /** Adds the suggestions not there yet. */
    public void addAllSuggestions(Vector suggestions) {
        for (Object s : suggestions)
            if (!_suggestions.contains(s))
                _suggestions.add((String) s);
        // Shows every suggestion with none highlighted, because the text is empty.
        scrollTo("");
    }

    public void clearSuggestions() {
        _suggestions.clear();
        _shown.clear();
    }

    /** Shows the suggestions that start with the text (ignoring case), the first one highlighted. */
    public void scrollTo(String currentText) {
        _shown.clear();
        for (String s : _suggestions)
            if (s.toLowerCase().startsWith(currentText.toLowerCase()))
                _shown.addElement(s);
        // Clearing _shown removes the highlight. With empty text it stays that way, so
        // selectCurrent does nothing until Up or Down is pressed.
        if (!currentText.isEmpty() && !_shown.isEmpty())
            _list.setSelectedIndex(0);
    }

    /** Takes the highlighted suggestion, if any. */
    public void selectCurrent() {
        String s = _list.getSelectedValue();
        if (s != null)
            for (SuggestionListener l : new ArrayList<>(_listeners))
                l.suggestionChosen(s);
    }

    public void selectionUp() {
        moveSelection(-1);
    }

    public void selectionDown() {
        moveSelection(1);
    }

    private void moveSelection(int step) {
        if (_shown.isEmpty())
            return;
        // Clamped to the list. With no highlight (index -1), both Up and Down go to 0. With 3
        // shown and index 2 highlighted, Down stays at 2 and listeners are still told.
        int i = Math.max(0, Math.min(_shown.size() - 1, _list.getSelectedIndex() + step));
        _list.setSelectedIndex(i);
        _list.ensureIndexIsVisible(i);
        for (SuggestionListener l : new ArrayList<>(_listeners))
            l.suggestionSelected(_shown.get(i));
    }

    /** Shows all suggestions under a node of a map window. */
    public void show(CMapWnd wnd, GraphicalNode node) {
        _wnd = wnd;
        _node = node;
        scrollTo("");
        resetLocation();
        setVisible(true);
    }

    /** Moves the box under its node again, after the node moved or changed size. */
    public void resetLocation() {
        // Does nothing before show, or while the window is hidden. getLocationOnScreen needs a
        // component that is showing.
        if (_wnd == null || !_wnd.isShowing())
            return;
        CMapComponent c = _wnd.getCMapComponentInFocus();
        Rectangle r = _node.getBounds();
        Point p = c.getLocationOnScreen();
        double s = c.getScaleFactor();
        // Node bounds are in map coordinates and are scaled to screen pixels. At scale 2, a node
        // with y 50 and height 20 puts the box 156 px below the component's top (140 + 16). The
        // size is fixed at 180 by 150.
        setBounds(p.x + (int) (r.x * s), p.y + (int) ((r.y + r.height) * s) + 16, 180, 150);
    }

    public void hideAndDispose() {
        setVisible(false);
        dispose();
    }
}

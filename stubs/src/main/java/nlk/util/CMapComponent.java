/*
 * Stand-in for the concept-map host: the drawing surface of one map. It draws boxes with their
 * labels at their positions and lines for the connections, in their styles' colours and
 * thickness; a click selects (posting CMapDeselectEntityEvt for what is deselected), a drag moves
 * (CMapEntityLocationModifiedEvt), a double click edits a node's label in place
 * (CMapStartTextEditNodeEvt, the key events, CMapStopTextEditNodeEvt, then the text-modified
 * event), the right button opens the popup of what is selected, and a drop posts
 * CMapDroppedObjectEvt.
 */
package nlk.util;

import core.base.Core;
import core.base.CorePopup;
import core.base.CoreWnd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import edu.uwf.ds.graph.AutolayoutParameters;
import nlk.base.Concept;
import nlk.base.ExtColor;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.GraphicalConnection;
import nlk.base.GraphicalEntity;
import nlk.base.GraphicalLinkingPhrase;
import nlk.base.GraphicalNode;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.event.cmap.CMapConceptTextModifiedEvt;
import nlk.event.cmap.CMapDeselectEntityEvt;
import nlk.event.cmap.CMapDroppedObjectEvt;
import nlk.event.cmap.CMapEntityAddedEvt;
import nlk.event.cmap.CMapEntityEvt;
import nlk.event.cmap.CMapEntityLocationModifiedEvt;
import nlk.event.cmap.CMapEntityModifiedEvt;
import nlk.event.cmap.CMapKeyPressedEvt;
import nlk.event.cmap.CMapKeyTypedEvt;
import nlk.event.cmap.CMapLinkingPhraseTextModifiedEvt;
import nlk.event.cmap.CMapModifyConceptTextEvt;
import nlk.event.cmap.CMapStartTextEditNodeEvt;
import nlk.event.cmap.CMapStopTextEditNodeEvt;

public class CMapComponent extends JPanel {
    private static final String NODE = "nlk.base.graphicalconcept.", LINE = "nlk.base.graphicalconnection.";
    private final GraphicalConceptMap _gcm;
    private final LinkedHashSet<GraphicalEntity> _selection = new LinkedHashSet<>();
    private final double _scale = 1.0;
    private Point _drag;
    private boolean _moved;
    private JTextArea _editor;
    private GraphicalNode _editing;
    private String _editText;
    private ObjectId _editAction;

    public CMapComponent(GraphicalConceptMap gcm) {
        super(null);
        _gcm = gcm;
        ResourceInfo ri = gcm.getConceptMapRef().getResourceInfoRef();
        setName(ri == null ? "Untitled" : ri.getResourceName());
        setBackground(Color.WHITE);
        setFocusable(true);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                stopTextEdit();
                if (e.isPopupTrigger()) {
                    showPopup(e.getX(), e.getY());
                    return;
                }
                GraphicalEntity g = getEntityAt(ComponentToMap(e.getPoint()));
                if (g == _gcm)
                    deselectAll();
                else if (!_selection.contains(g))
                    select(g, e.isShiftDown());
                _drag = g instanceof GraphicalNode ? e.getPoint() : null;
                _moved = false;
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    showPopup(e.getX(), e.getY());
                else if (_moved)
                    for (GraphicalEntity g : _selection)
                        if (g instanceof GraphicalNode)
                            post(new CMapEntityLocationModifiedEvt(), g);
                _drag = null;
            }

            public void mouseClicked(MouseEvent e) {
                GraphicalEntity g = getEntityAt(ComponentToMap(e.getPoint()));
                if (e.getClickCount() == 2 && g instanceof GraphicalNode)
                    startTextEdit((GraphicalNode) g);
            }

            public void mouseDragged(MouseEvent e) {
                if (_drag == null)
                    return;
                for (GraphicalEntity g : _selection)
                    if (g instanceof GraphicalNode) {
                        ((GraphicalNode) g)._x += (int) ((e.getX() - _drag.x) / _scale);
                        ((GraphicalNode) g)._y += (int) ((e.getY() - _drag.y) / _scale);
                    }
                _drag = e.getPoint();
                _moved = true;
                revalidate();
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        new DropTarget(this, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent d) {
                d.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                CMapDroppedObjectEvt e = new CMapDroppedObjectEvt();
                e._dtde = d;
                e._cmc = e._cmapComp = CMapComponent.this;
                Core.getCore().send(e, null);
                d.dropComplete(true);
                repaint();
            }
        });
    }

    private void post(CMapEntityEvt e, GraphicalEntity g) {
        e._ge = g;
        e._cmapComp = this;
        Core.getCore().send(e, null);
    }

    public GraphicalConceptMap getGraphicalConceptMapRef() {
        return _gcm;
    }

    public CoreWnd getContainingCoreWnd() {
        return (CoreWnd) SwingUtilities.getAncestorOfClass(CoreWnd.class, this);
    }

    public double getScaleFactor() {
        return _scale;
    }

    public Point ComponentToMap(Point p) {
        return new Point((int) (p.x / _scale), (int) (p.y / _scale));
    }

    /** The node or connection at a map point, else the map itself. */
    public GraphicalEntity getEntityAt(Point mapPt) {
        List<GraphicalEntity> all = new ArrayList<>(_gcm._entities);
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i) instanceof GraphicalNode && ((GraphicalNode) all.get(i)).getBounds().contains(mapPt))
                return all.get(i);
        for (GraphicalEntity e : all)
            if (e instanceof GraphicalConnection) {
                GraphicalConnection c = (GraphicalConnection) e;
                if (Line2D.ptSegDist(c._from._x, c._from._y, c._to._x, c._to._y, mapPt.x, mapPt.y) < 4)
                    return c;
            }
        return _gcm;
    }

    // ---- selection

    public Enumeration getSelectedGraphicalEntitys() {
        return new Vector<>(_selection).elements();
    }

    public Enumeration getGraphicalEntities() {
        return new Vector<>(_gcm._entities).elements();
    }

    public void selectAllGraphicalEntities(ObjectId actionId) {
        _selection.addAll(_gcm._entities);
        repaint();
    }

    /** Selects an entity, alone or added to the selection. */
    public void select(GraphicalEntity e, boolean add) {
        if (!add)
            deselectAll();
        _selection.add(e);
        repaint();
    }

    public void deselectAll() {
        for (GraphicalEntity e : new ArrayList<>(_selection)) {
            _selection.remove(e);
            post(new CMapDeselectEntityEvt(), e);
        }
        repaint();
    }

    // ---- changes the host's own handlers apply

    public void addEntity(GraphicalEntity e, ObjectId actionId) {
        _gcm.add(e);
        post(new CMapEntityAddedEvt(), e);
        revalidate();
        repaint();
    }

    public void deleteSelected() {
        for (GraphicalEntity e : _selection)
            _gcm.remove(e);
        _selection.clear();
        revalidate();
        repaint();
    }

    /**
     * Sets a node's text and posts CMapConceptTextModifiedEvt or CMapLinkingPhraseTextModifiedEvt
     * whose undo event holds the text before.
     */
    public void setText(GraphicalNode n, String text, ObjectId actionId) {
        String old = n.getNodeLabel();
        if (n == _editing) {
            old = _editText;
            _editText = text;
            if (!_editor.getText().equals(text))
                _editor.setText(text);
        }
        n.getNodeRef()._label = text;
        revalidate();
        repaint();
        if (Objects.equals(old, text))
            return;
        CMapModifyConceptTextEvt undo = new CMapModifyConceptTextEvt();
        undo._ge = n;
        undo._cmapComp = this;
        undo._actionId = actionId;
        undo._text = old;
        CMapEntityModifiedEvt m;
        if (n instanceof GraphicalConcept) {
            CMapConceptTextModifiedEvt c = new CMapConceptTextModifiedEvt();
            c._text = text;
            m = c;
        } else {
            CMapLinkingPhraseTextModifiedEvt l = new CMapLinkingPhraseTextModifiedEvt();
            l._text = text;
            m = l;
        }
        m._actionId = actionId;
        m._undoEvents.add(undo);
        post(m, n);
    }

    /** Lays the nodes out in rows: each node one row below the nodes that link to it. */
    public void autolayout(AutolayoutParameters p) {
        Map<GraphicalNode, Integer> level = new HashMap<>();
        List<GraphicalNode> nodes = new ArrayList<>();
        for (GraphicalEntity e : _gcm._entities)
            if (e instanceof GraphicalNode && ((GraphicalNode) e).getNodeRef()._in.isEmpty())
                level.put((GraphicalNode) e, 0);
        for (boolean grown = true; grown; ) {
            grown = false;
            for (GraphicalEntity e : _gcm._entities)
                if (e instanceof GraphicalConnection && level.containsKey(((GraphicalConnection) e)._from)
                        && !level.containsKey(((GraphicalConnection) e)._to))
                    grown = level.put(((GraphicalConnection) e)._to, level.get(((GraphicalConnection) e)._from) + 1) == null;
        }
        int[] x = new int[_gcm._entities.size() + 1];
        for (GraphicalEntity e : _gcm._entities)
            if (e instanceof GraphicalNode) {
                GraphicalNode n = (GraphicalNode) e;
                int l = level.getOrDefault(n, 0);
                n._x = 80 + x[l] * (120 + p._minSpacingX);
                n._y = 50 + l * (30 + p._minSpacingY);
                x[l]++;
            }
        revalidate();
        repaint();
    }

    // ---- popups and text editing

    /** Opens the popup of what is at a point: concept, linking phrase, several entities or background. */
    public CorePopup showPopup(int x, int y) {
        GraphicalEntity g = getEntityAt(ComponentToMap(new Point(x, y)));
        if (g == _gcm)
            deselectAll();
        else if (!_selection.contains(g))
            select(g, false);
        GraphicalEntity first = _selection.isEmpty() ? null : _selection.iterator().next();
        String type = _selection.size() > 1 ? "CMapWndMultipleEntitiesPopup" : first == null ? "CMapWndNoSelectionBackgroundPopup"
                : first instanceof GraphicalConcept ? "CMapWndConceptPopup" : first instanceof GraphicalLinkingPhrase ? "CMapWndLinkingPhrasePopup" : null;
        return type == null ? null : Core.getCore().showPopup(type, this, x, y);
    }

    /** Starts editing a node's label in place; Enter, Escape or a click on the map ends it. */
    public void startTextEdit(GraphicalNode n) {
        stopTextEdit();
        select(n, false);
        _editing = n;
        _editText = n.getNodeLabel();
        _editAction = new ObjectId();
        JTextArea ed = _editor = new JTextArea(_editText);
        ed.setFont(GraphicalNode.FONT);
        ed.setFocusTraversalKeysEnabled(false);
        Rectangle r = n.getBounds();
        ed.setBounds((int) (r.x * _scale), (int) (r.y * _scale), (int) (r.width * _scale) + 60, (int) (r.height * _scale) + 16);
        ed.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                n.getNodeRef()._label = ed.getText();
                repaint();
            }
        });
        ed.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent k) {
                CMapKeyPressedEvt e = new CMapKeyPressedEvt();
                e._kevt = k;
                e._cmapComp = CMapComponent.this;
                Core.getCore().send(e, null);
                if (k.getKeyCode() == KeyEvent.VK_ENTER || k.getKeyCode() == KeyEvent.VK_ESCAPE || k.getKeyCode() == KeyEvent.VK_TAB)
                    k.consume();
                if (k.getKeyCode() == KeyEvent.VK_ENTER || k.getKeyCode() == KeyEvent.VK_ESCAPE)
                    stopTextEdit();
            }

            public void keyTyped(KeyEvent k) {
                if (k.getKeyChar() == '\t')
                    k.consume();
                CMapKeyTypedEvt e = new CMapKeyTypedEvt();
                e._kevt = k;
                e._cmapComp = CMapComponent.this;
                SwingUtilities.invokeLater(() -> Core.getCore().send(e, null)); // after the key changed the text
            }
        });
        add(ed);
        ed.selectAll();
        ed.requestFocusInWindow();
        CMapStartTextEditNodeEvt s = new CMapStartTextEditNodeEvt();
        s._actionId = _editAction;
        post(s, n);
    }

    /** Ends the edit in place, if any: the text is set, then CMapStopTextEditNodeEvt posted. */
    public void stopTextEdit() {
        if (_editing == null)
            return;
        GraphicalNode n = _editing;
        String text = _editor.getText();
        remove(_editor);
        _editor = null;
        _editing = null;
        n.getNodeRef()._label = _editText;
        setText(n, text, _editAction);
        CMapStopTextEditNodeEvt s = new CMapStopTextEditNodeEvt();
        s._actionId = _editAction;
        post(s, n);
    }

    // ---- drawing

    public Dimension getPreferredSize() {
        Rectangle all = new Rectangle(0, 0, 400, 300);
        for (GraphicalEntity e : _gcm._entities)
            if (e instanceof GraphicalNode)
                all.add(((GraphicalNode) e).getBounds());
        return new Dimension((int) ((all.width + 100) * _scale), (int) ((all.height + 100) * _scale));
    }

    protected void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D) g0.create();
        g.scale(_scale, _scale);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(GraphicalNode.FONT);
        for (GraphicalEntity e : _gcm._entities)
            if (e instanceof GraphicalConnection) {
                GraphicalConnection c = (GraphicalConnection) e;
                g.setColor(_selection.contains(c) ? Color.BLUE : (Color) c.style(LINE + "line.color", Color.DARK_GRAY));
                g.setStroke(new BasicStroke(((Number) c.style(LINE + "line.thickness", 1)).floatValue()));
                g.drawLine(c._from._x, c._from._y, c._to._x, c._to._y);
            }
        for (GraphicalEntity e : _gcm._entities)
            if (e instanceof GraphicalNode && e != _editing) {
                GraphicalNode n = (GraphicalNode) e;
                boolean concept = n instanceof GraphicalConcept;
                Rectangle r = n.getBounds();
                Color bg = (Color) n.style(NODE + "background.color", concept ? new Color(220, 235, 255) : Color.WHITE);
                if (!(bg instanceof ExtColor && ((ExtColor) bg).isTransparent())) {
                    g.setColor(bg);
                    g.fillRoundRect(r.x, r.y, r.width, r.height, 10, 10);
                }
                if (concept || _selection.contains(n)) {
                    g.setColor(_selection.contains(n) ? Color.BLUE : (Color) n.style(NODE + "line.color", Color.GRAY));
                    g.setStroke(new BasicStroke(((Number) n.style(NODE + "line.thickness", 1)).floatValue()));
                    g.drawRoundRect(r.x, r.y, r.width, r.height, 10, 10);
                    if (concept && ((Concept) n.getNodeRef()).isBigNode())
                        g.drawRoundRect(r.x - 3, r.y - 3, r.width + 6, r.height + 6, 12, 12);
                }
                g.setColor((Color) n.style(NODE + "text.color", Color.BLACK));
                String[] lines = n.getNodeLabel().split("\n", -1);
                for (int i = 0; i < lines.length; i++)
                    g.drawString(lines[i], n._x - g.getFontMetrics().stringWidth(lines[i]) / 2, r.y + 17 + 15 * i);
            }
        g.dispose();
    }
}

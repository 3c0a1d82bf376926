/* Stand-in for the concept-map host: a drawn node at map position x, y (its centre); its size follows its label. */
package nlk.base;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;

public class GraphicalNode extends GraphicalEntity {
    public static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    public ObjectId _id = new ObjectId();
    public final Node _node;
    public int _x, _y;

    GraphicalNode(Node node) {
        _node = node;
        node._reps.add(this);
    }

    public ObjectId getId() {
        return _id;
    }

    public String getNodeLabel() {
        return _node.getLabel();
    }

    public Node getNodeRef() {
        return _node;
    }

    public Node getEntityRef() {
        return _node;
    }

    public GraphicalConceptMap getGraphicalConceptMapRef() {
        return _gcm;
    }

    public void setX(int x) {
        _x = x;
    }

    public void setY(int y) {
        _y = y;
    }

    /** The box in map coordinates. */
    public Rectangle getBounds() {
        String[] lines = (getNodeLabel() == null ? "" : getNodeLabel()).split("\n", -1);
        int w = 30;
        for (String l : lines)
            w = Math.max(w, (int) FONT.getStringBounds(l, FRC).getWidth() + 16);
        int h = lines.length * 15 + 10;
        return new Rectangle(_x - w / 2, _y - h / 2, w, h);
    }
}

/* Stand-in for the graph display library (not available): draws a laid-out Graph, each node as a box with
   its label and each edge as its spline with an arrowhead, at the positions dot gave them. */
package att.grappa;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class GrappaPanel extends JComponent {
    /** dot's default node font, 14 points. */
    private static final Font FONT = new Font(Font.SERIF, Font.PLAIN, 14);

    private final Graph graph;
    private final List<GrappaListener> listeners = new ArrayList<>();
    private final double[] box;
    private boolean scaleToFit;

    public GrappaPanel(Graph graph) {
        this.graph = graph;
        graph.panels.add(this);
        String bb = graph.attributes.get("bb");
        box = bb == null ? new double[] {0, 0, 0, 0} : numbers(bb);
        setPreferredSize(new Dimension((int) (box[2] - box[0]) + 1, (int) (box[3] - box[1]) + 1));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                String clicked = null;
                for (String node : graph.nodes.keySet())
                    if (bounds(node).contains(e.getPoint()))
                        clicked = node;
                for (GrappaListener listener : new ArrayList<>(listeners))
                    listener.grappaClicked(GrappaPanel.this, clicked, e);
            }
        });
    }

    public void addGrappaListener(GrappaListener listener) {
        listeners.add(listener);
    }

    /** Whether the drawing is scaled to the panel's size rather than drawn at dot's size. */
    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
        repaint();
    }

    private double scale() {
        double width = box[2] - box[0], height = box[3] - box[1];
        return !scaleToFit || width <= 0 || height <= 0 ? 1 : Math.min(getWidth() / width, getHeight() / height);
    }

    /** Where a dot position (points, y upwards) is drawn. */
    private Point2D at(double x, double y) {
        return new Point2D.Double((x - box[0]) * scale(), (box[3] - y) * scale());
    }

    private Rectangle bounds(String node) {
        Map<String, String> attributes = graph.nodes.get(node);
        double[] pos = numbers(attributes.getOrDefault("pos", "0,0"));
        double width = 72 * Double.parseDouble(attributes.getOrDefault("width", "0.75")) * scale();
        double height = 72 * Double.parseDouble(attributes.getOrDefault("height", "0.5")) * scale();
        Point2D centre = at(pos[0], pos[1]);
        // Every node is a rectangle of its width and height in inches (72 points each), whatever
        // its shape attribute, so it is drawn and clicked as a box even where dot's default shape,
        // an ellipse, was laid out.
        return new Rectangle((int) (centre.getX() - width / 2), (int) (centre.getY() - height / 2), (int) width, (int) height);
    }

    /**
     * Each node and edge is drawn in plain black lines here, and their color and style attributes
     * are never read, unlike the library, which draws them as the attributes ask.
     */
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.black);
        for (Map<String, String> edge : graph.edges)
            if (edge.containsKey("pos"))
                drawEdge(g, edge.get("pos"));
        g.setFont(FONT.deriveFont((float) (14 * scale())));
        FontMetrics metrics = g.getFontMetrics();
        for (String node : graph.nodes.keySet()) {
            Rectangle r = bounds(node);
            g.draw(r);
            String label = graph.nodes.get(node).getOrDefault("label", "\\N").replace("\\N", node);
            g.drawString(label, (int) r.getCenterX() - metrics.stringWidth(label) / 2,
                    (int) r.getCenterY() + (metrics.getAscent() - metrics.getDescent()) / 2);
        }
    }

    /** An edge's pos: an optional "e,x,y" end point (where the arrowhead ends) and the spline's control points. */
    private void drawEdge(Graphics2D g, String pos) {
        List<Point2D> points = new ArrayList<>();
        Point2D end = null;
        for (String point : pos.trim().split("\\s+")) {
            double[] xy = numbers(point.replaceFirst("^[es],", ""));
            if (point.startsWith("e,"))
                end = at(xy[0], xy[1]);
            else if (!point.startsWith("s,"))
                points.add(at(xy[0], xy[1]));
        }
        Path2D spline = new Path2D.Double();
        spline.moveTo(points.get(0).getX(), points.get(0).getY());
        for (int i = 1; i + 2 < points.size(); i += 3)
            spline.curveTo(points.get(i).getX(), points.get(i).getY(), points.get(i + 1).getX(),
                    points.get(i + 1).getY(), points.get(i + 2).getX(), points.get(i + 2).getY());
        g.draw(spline);
        if (end != null) {
            Point2D from = points.get(points.size() - 1);
            double dx = end.getX() - from.getX(), dy = end.getY() - from.getY();
            double half = 0.35;
            Polygon head = new Polygon();
            head.addPoint((int) end.getX(), (int) end.getY());
            head.addPoint((int) (from.getX() - dy * half), (int) (from.getY() + dx * half));
            head.addPoint((int) (from.getX() + dy * half), (int) (from.getY() - dx * half));
            g.fill(head);
        }
    }

    /** The numbers of a "x,y" or "x0,y0,x1,y1" attribute. */
    private static double[] numbers(String value) {
        String[] parts = value.split(",");
        double[] numbers = new double[parts.length];
        for (int i = 0; i < parts.length; i++)
            numbers[i] = Double.parseDouble(parts[i].trim());
        return numbers;
    }
}

/*
 * Collects polygon corners in world coordinates from mouse presses and draws them as an outline in
 * lineColor. handleEvent changes corners and the flags, sets dirty when something changed and
 * notifies listeners, which can then read the corners through getPointCount, getX and getY. draw
 * maps each corner back to pixels with the view's scale and offset. reset empties the corners and
 * clears both flags.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Draws a polygon on a chart: while editable, each left click adds a corner (busy while corners are being added);
 * a double click or a right click closes the polygon (complete) and tells the listeners. The next click starts a
 * new polygon.
 */
public class PolygonDrawTool extends Tool {

    public boolean editable = false;
    public boolean busy = false;
    public boolean complete = false;
    public Color lineColor = Color.RED;

    protected ArrayList<double[]> corners = new ArrayList<double[]>();

    public int getPointCount() {
        return corners.size();
    }

    public double getX(int index) {
        return corners.get(index)[0];
    }

    public double getY(int index) {
        return corners.get(index)[1];
    }

    @Override
    public void handleEvent(InputEvent event) {
        try {
            // Cleared on every event, so only a press that changes the polygon reports dirty.
            dirty = false;
            if (!editable || event.type != EventType3.MousePressed) {
                return;
            }
            // In a double click the first press (count 1) has already added a corner, so the
            // second press only closes the polygon.
            boolean close = event.mouseEvent.getButton() == MouseEvent.BUTTON3
                    || event.mouseEvent.getClickCount() >= 2;
            if (close) {
                // With no polygon in progress a closing press does nothing, so a finished polygon
                // survives stray right clicks.
                if (!busy) {
                    return;
                }
                busy = false;
                complete = true;
                dirty = true;
                notifyListeners(this, null);
                return;
            }
            if (event.mouseEvent.getButton() != MouseEvent.BUTTON1) {
                return;
            }
            // The first left press after a close or reset drops the old corners before adding the
            // new one.
            if (!busy) {
                corners.clear();
                complete = false;
                busy = true;
            }
            corners.add(new double[] { event.view.toWorldX(event.x), event.view.toWorldY(event.y) });
            dirty = true;
            notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void draw(Painter painter) {
        try {
            if (corners.size() < 2) {
                return;
            }
            Graphics2D g = painter.graphics;
            PlotView view = painter.view;
            g.setColor(lineColor);
            g.setStroke(new BasicStroke(2f));
            int count = corners.size();
            // An open polygon draws count - 1 segments; once complete, the modulo index also joins
            // the last corner to the first. For example, 3 corners give segments 0-1, 1-2 and 2-0.
            int last = complete ? count : count - 1;
            for (int i = 0; i < last; i++) {
                double[] a = corners.get(i);
                double[] b = corners.get((i + 1) % count);
                g.drawLine((int) (a[0] * view.getScaleX() + view.getOffsetX()),
                        (int) (a[1] * view.getScaleY() + view.getOffsetY()),
                        (int) (b[0] * view.getScaleX() + view.getOffsetX()),
                        (int) (b[1] * view.getScaleY() + view.getOffsetY()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void reset() {
        corners.clear();
        busy = false;
        complete = false;
    }
}

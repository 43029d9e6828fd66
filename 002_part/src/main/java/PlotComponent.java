import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The plot of a colour Axis (CurveRangePanel): its histogram over the data range, each bin in its colour, the
 * lower and upper colour limits as vertical lines, and a label. While the limits are on (Axis.isLimited),
 * dragging across the plot with the left button sets them; the listener hears updated while dragging and
 * changed on release.
 */
public class PlotComponent extends JComponent {

    protected final Listener listener;
    protected final Axis axis = new Axis(50);
    protected String label = "";
    protected int pressX = -1;

    public PlotComponent(Listener listener) {
        this.listener = listener;
        setPreferredSize(new Dimension(200, 100));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                pressX = (event.getButton() == MouseEvent.BUTTON1 && axis.isLimited()) ? event.getX() : -1;
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                if (pressX < 0) {
                    return;
                }
                axis.setLimits(valueAt(pressX), valueAt(event.getX()));
                repaint();
                PlotComponent.this.listener.updated(PlotComponent.this);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                if (pressX < 0) {
                    return;
                }
                if (event.getX() != pressX) {
                    axis.setLimits(valueAt(pressX), valueAt(event.getX()));
                    repaint();
                    PlotComponent.this.listener.updated(PlotComponent.this);
                    PlotComponent.this.listener.changed(PlotComponent.this);
                }
                pressX = -1;
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public Axis getAxis() {
        return axis;
    }

    /** the label drawn in the plot's top left corner */
    public void setLabel(String label) {
        this.label = (label == null) ? "" : label;
        repaint();
    }

    /** the value at a pixel column: the data range spans the width */
    protected double valueAt(int px) {
        double t = Math.max(0.0, Math.min(1.0, px / (double) Math.max(1, getWidth() - 1)));
        return axis.getMin() + t * (axis.getMax() - axis.getMin());
    }

    /** the pixel column of a value */
    protected int pixelOf(double value) {
        double range = axis.getMax() - axis.getMin();
        if (range <= 0.0) {
            return 0;
        }
        return (int) Math.round((value - axis.getMin()) / range * (getWidth() - 1));
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            Graphics2D g2 = (Graphics2D) g;
            int width = getWidth();
            int height = getHeight();
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, width, height);
            int bins = axis.getBinCount();
            int most = Math.max(1, axis.getMaxCount());
            for (int bin = 0; bin < bins; bin++) {
                int left = bin * width / bins;
                int right = (bin + 1) * width / bins;
                int barHeight = (int) ((long) axis.getCount(bin) * (height - 1) / most);
                g2.setColor(axis.getColor(bin));
                g2.fillRect(left, height - barHeight, Math.max(1, right - left), barHeight);
            }
            g2.setColor(Color.BLACK);
            int lowerX = pixelOf(axis.getLower());
            int upperX = pixelOf(axis.getUpper());
            g2.drawLine(lowerX, 0, lowerX, height);
            g2.drawLine(upperX, 0, upperX, height);
            if (!label.isEmpty()) {
                g2.drawString(label, 4, 4 + g2.getFontMetrics().getAscent());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

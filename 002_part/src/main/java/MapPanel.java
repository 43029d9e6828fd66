import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A chart panel: its chart (ChartContext) under a caption, with the names of the fields shown below it.
 * Where navigation is on, dragging with the middle mouse button scrolls the view and the wheel zooms it, and scroll bars
 * (RangeScrollBar) show where the view lies in the extent of the layers; moving one scrolls the view.
 */
public class MapPanel extends JPanel implements EventSink {

    protected ChartContext context = new ChartContext();
    protected JLabel captionLabel = new JLabel("", SwingConstants.CENTER);
    protected JLabel fieldsLabel = new JLabel("", SwingConstants.CENTER);
    protected Stroke accent = null;
    protected boolean scrollX;
    protected boolean scrollY;
    protected boolean zoomX;
    protected boolean zoomY;
    protected String categoryField = "";
    protected String valueField = "";
    protected String sizeField = "";
    protected int lastX;
    protected int lastY;
    protected RangeScrollBar horizontalBar = new RangeScrollBar(JScrollBar.HORIZONTAL, this);
    protected RangeScrollBar verticalBar = new RangeScrollBar(JScrollBar.VERTICAL, this);

    /** navigable: whether the view can be scrolled and zoomed (both directions) */
    public MapPanel(boolean navigable) {
        super(new BorderLayout());
        try {
            scrollX = navigable;
            scrollY = navigable;
            zoomX = navigable;
            zoomY = navigable;
            captionLabel.setVisible(false);
            fieldsLabel.setVisible(false);
            add(captionLabel, BorderLayout.NORTH);
            add(context, BorderLayout.CENTER);
            JPanel bottom = new JPanel(new BorderLayout());
            bottom.add(fieldsLabel, BorderLayout.SOUTH);
            add(bottom, BorderLayout.SOUTH);
            if (navigable) {
                bottom.add(horizontalBar, BorderLayout.NORTH);
                add(verticalBar, BorderLayout.EAST);
            }
            MouseAdapter navigation = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent event) {
                    lastX = event.getX();
                    lastY = event.getY();
                }

                @Override
                public void mouseDragged(MouseEvent event) {
                    if (SwingUtilities.isMiddleMouseButton(event)) {
                        scroll(event.getX() - lastX, event.getY() - lastY);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent event) {
                    zoom(event.getX(), event.getY(), Math.pow(1.2, event.getWheelRotation()));
                }
            };
            context.addMouseListener(navigation);
            context.addMouseMotionListener(navigation);
            context.addMouseWheelListener(navigation);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public ChartContext getContext() {
        return context;
    }

    /** the caption above the chart; an empty caption is hidden */
    public void setCaption(String caption) {
        captionLabel.setText(caption);
        captionLabel.setVisible(caption != null && !caption.isEmpty());
    }

    /** the stroke of the frame drawn round the chart (null: no frame) */
    public void setAccent(Stroke stroke) {
        accent = stroke;
        repaint();
    }

    public void setScrollable(boolean horizontal, boolean vertical) {
        scrollX = horizontal;
        scrollY = vertical;
    }

    public void setZoomable(boolean horizontal, boolean vertical) {
        zoomX = horizontal;
        zoomY = vertical;
    }

    /** tick marks and values along the bottom (horizontal) and the left side (vertical) of the chart */
    public void setAxesVisible(boolean horizontal, boolean vertical) {
        context.axesX = horizontal;
        context.axesY = vertical;
        context.refresh();
    }

    /** grid lines at the ticks across (horizontal: vertical lines at the x ticks) */
    public void setGridVisible(boolean horizontal, boolean vertical) {
        context.gridX = horizontal;
        context.gridY = vertical;
        context.refresh();
    }

    public void setCategoryField(String name) {
        categoryField = (name == null) ? "" : name;
        showFields();
    }

    public void setValueField(String name) {
        valueField = (name == null) ? "" : name;
        showFields();
    }

    public void setSizeField(String name) {
        sizeField = (name == null) ? "" : name;
        showFields();
    }

    protected void showFields() {
        String text = categoryField;
        for (String name : new String[] { valueField, sizeField }) {
            if (!name.isEmpty()) {
                text = text.isEmpty() ? name : text + " / " + name;
            }
        }
        fieldsLabel.setText(text);
        fieldsLabel.setVisible(!text.isEmpty());
    }

    /** moves the view by a mouse movement in pixels, along the directions that can scroll */
    protected void scroll(int dx, int dy) {
        if (!scrollX && !scrollY) {
            return;
        }
        try {
            PlotView view = context.getSettings();
            if (scrollX && dx != 0) {
                double shift = dx / view.getScaleX();
                view.setPrimaryRange(view.getMinX() - shift, view.getMaxX() - shift);
            } else {
                view.setPrimaryRange(view.getMinX(), view.getMaxX());
            }
            if (scrollY && dy != 0) {
                double shift = dy / view.getScaleY();
                view.setSecondaryRange(view.getMinY() - shift, view.getMaxY() - shift);
            } else {
                view.setSecondaryRange(view.getMinY(), view.getMaxY());
            }
            context.fitPending = false;
            context.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** scales the view about a pixel by factor (above 1: zoom out), along the directions that can zoom */
    protected void zoom(int px, int py, double factor) {
        if (!zoomX && !zoomY) {
            return;
        }
        try {
            PlotView view = context.getSettings();
            double x = (px - view.getOffsetX()) / view.getScaleX();
            double y = (py - view.getOffsetY()) / view.getScaleY();
            if (zoomX) {
                view.setPrimaryRange(x - (x - view.getMinX()) * factor, x + (view.getMaxX() - x) * factor);
            } else {
                view.setPrimaryRange(view.getMinX(), view.getMaxX());
            }
            if (zoomY) {
                view.setSecondaryRange(y - (y - view.getMinY()) * factor, y + (view.getMaxY() - y) * factor);
            } else {
                view.setSecondaryRange(view.getMinY(), view.getMaxY());
            }
            context.fitPending = false;
            context.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** the view as drawn set against the extent of the layers on the scroll bars (the whole extent shown: off) */
    protected void updateScrollBars() {
        PlotView view = context.getSettings();
        if (context.extentX.isValid()) {
            horizontalBar.setRange(context.extentX.getMin(), context.extentX.getMax(), view.getMinX(), view.getMaxX());
        }
        verticalBar.mode = view.basemapType;
        if (context.extentY.isValid()) {
            verticalBar.setRange(context.extentY.getMin(), context.extentY.getMax(), view.getMinY(), view.getMaxY());
        }
    }

    /** a scroll bar was moved: the view shows the window from start to end along its direction */
    @Override
    public void onPoint(RangeScrollBar bar, int orientation, double start, double end) {
        PlotView view = context.getSettings();
        if (orientation == JScrollBar.HORIZONTAL) {
            view.setPrimaryRange(start, end);
            view.setSecondaryRange(view.getMinY(), view.getMaxY());
        } else {
            view.setPrimaryRange(view.getMinX(), view.getMaxX());
            view.setSecondaryRange(start, end);
        }
        context.fitPending = false;
        context.refresh();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        updateScrollBars();
        if (accent == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Rectangle area = context.getBounds();
            int inset = (accent instanceof BasicStroke) ? (int) (((BasicStroke) accent).getLineWidth() / 2) : 1;
            g2.setStroke(accent);
            g2.setColor(getForeground());
            g2.drawRect(area.x + inset, area.y + inset, area.width - 2 * inset - 1, area.height - 2 * inset - 1);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            g2.dispose();
        }
    }
}

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The chart canvas: draws its layers in order (lowest index first) through a Painter on its plot view and
 * colour axis, fits the view to the layers' extents, and holds the mouse tools that work on it: each tool gets
 * the mouse and key events on the chart's view and draws its feedback over the layers.
 */
public class ChartContext extends JComponent {

    protected ArrayList<Selection> layers = new ArrayList<Selection>();
    protected ArrayList<Tool> tools = new ArrayList<Tool>();
    protected PlotView view = new PlotView();
    protected Axis axis = new Axis(30);
    protected boolean suspended = false;
    protected boolean fitPending = true;
    // the extent of the layers at the last fit (MapPanel's scroll bars)
    protected Bounds extentX = new Bounds();
    protected Bounds extentY = new Bounds();
    protected boolean axesX = false;
    protected boolean axesY = false;
    protected boolean gridX = false;
    protected boolean gridY = false;

    // the last mouse position over the chart (given to key events)
    protected int mouseX;
    protected int mouseY;

    public ChartContext() {
        setOpaque(true);
        setFocusable(true);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                requestFocusInWindow();
                dispatch(new InputEvent(EventType3.MousePressed, event, view));
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                dispatch(new InputEvent(EventType3.MouseReleased, event, view));
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                dispatch(new InputEvent(EventType3.MouseDragged, event, view));
            }

            @Override
            public void mouseMoved(MouseEvent event) {
                dispatch(new InputEvent(EventType3.MouseMoved, event, view));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                dispatch(new InputEvent(EventType3.KeyPressed, event, view, mouseX, mouseY));
            }
        });
    }

    /**
     * hands an event on this chart's view to each tool; redraws when a tool has new feedback to show or a
     * mouse button was released (a finished drag leaves no feedback)
     */
    public void dispatch(InputEvent event) {
        try {
            if (event.mouseEvent != null) {
                mouseX = event.x;
                mouseY = event.y;
            }
            boolean redraw = (event.type == EventType3.MouseReleased);
            for (Tool tool : new ArrayList<Tool>(tools)) {
                tool.handleEvent(event);
                redraw |= tool.dirty;
            }
            if (redraw) {
                refresh();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** adds a layer; index orders the drawing (lowest first) and is handed back to the layer */
    public void addLayer(NodeLinker layer, int index) {
        try {
            Selection entry = new Selection();
            entry.target = layer;
            entry.index = index;
            int position = 0;
            while (position < layers.size() && layers.get(position).index <= index) {
                position++;
            }
            layers.add(position, entry);
            fitPending = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** removes all layers */
    public void clear() {
        layers.clear();
        fitPending = true;
    }

    public void addTool(Tool tool) {
        if (!tools.contains(tool)) {
            tools.add(tool);
        }
    }

    public void clearTools() {
        tools.clear();
    }

    /** the plot view: basemap type, ranges and scales */
    public PlotView getSettings() {
        return view;
    }

    /** the colour axis: the layers' colour limits and the histogram of the values drawn */
    public Axis getAxis() {
        return axis;
    }

    /** empties the chart and sets the view and the colour axis back to their defaults */
    public void initialize() {
        try {
            layers.clear();
            tools.clear();
            view.setBasemapType(BasemapType.Normal);
            view.setPrimaryRange(0.0, 1.0);
            view.setSecondaryRange(0.0, 1.0);
            axis.reset();
            fitPending = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** fits the view to the extents of the layers and the colour axis to their values */
    public void autoScale() {
        try {
            Bounds horizontal = new Bounds();
            Bounds vertical = new Bounds();
            Bounds values = new Bounds();
            for (Selection entry : layers) {
                entry.target.connect(horizontal, vertical, entry.index);
                entry.target.attach(values, entry.index);
            }
            if (horizontal.isValid()) {
                view.setPrimaryRange(horizontal.getMin(), horizontal.getMax());
            }
            if (vertical.isValid()) {
                view.setSecondaryRange(vertical.getMin(), vertical.getMax());
            }
            if (values.isValid()) {
                axis.setDataRange(values.getMin(), values.getMax());
            }
            extentX = horizontal;
            extentY = vertical;
            fitPending = false;
            updateScales();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** recomputes the view's scales for the current size */
    public void updateScales() {
        view.setSize(getWidth(), getHeight());
        view.refresh();
    }

    /** redraws the chart (unless updates are suspended) */
    public void refresh() {
        if (!suspended) {
            repaint();
        }
    }

    /** the layers' data changed: the view is fitted to them again and the chart redrawn */
    public void rebuild() {
        fitPending = true;
        refresh();
    }

    public void suspendUpdate() {
        suspended = true;
    }

    public void resumeUpdate() {
        suspended = false;
        refresh();
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            Graphics2D g2 = (Graphics2D) g;
            if (fitPending) {
                autoScale();
            } else {
                updateScales();
            }
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, getWidth(), getHeight());
            drawGrid(g2);

            Painter painter = new Painter();
            painter.model = axis;
            painter.view = view;
            painter.graphics = g2;
            int lastPass = 1;
            for (Selection entry : layers) {
                lastPass = Math.max(lastPass, entry.target.countAt(entry.index));
            }
            for (int pass = 0; pass <= lastPass; pass++) {
                painter.lineWidth = pass;
                for (Selection entry : layers) {
                    entry.target.apply(painter, entry.index);
                }
            }
            for (Tool tool : tools) {
                tool.draw(painter);
            }
            drawAxes(g2);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void drawGrid(Graphics2D g) {
        g.setStroke(Strokes.DEFAULT);
        g.setColor(Color.LIGHT_GRAY);
        if (gridX) {
            double step = TickMath.step(view.getRangeX(), 10);
            for (double x = Math.ceil(view.getMinX() / step) * step; x <= view.getMaxX(); x += step) {
                int px = (int) (x * view.getScaleX() + view.getOffsetX());
                g.drawLine(px, 0, px, getHeight());
            }
        }
        if (gridY) {
            double step = TickMath.step(view.getRangeY(), 10);
            for (double y = Math.ceil(view.getMinY() / step) * step; y <= view.getMaxY(); y += step) {
                int py = (int) (y * view.getScaleY() + view.getOffsetY());
                g.drawLine(0, py, getWidth(), py);
            }
        }
    }

    protected void drawAxes(Graphics2D g) {
        g.setStroke(Strokes.DEFAULT);
        g.setColor(Color.BLACK);
        FontMetrics metrics = g.getFontMetrics();
        if (axesX) {
            double step = TickMath.step(view.getRangeX(), 10);
            int bottom = getHeight() - 1;
            for (double x = Math.ceil(view.getMinX() / step) * step; x <= view.getMaxX(); x += step) {
                int px = (int) (x * view.getScaleX() + view.getOffsetX());
                String label = TickMath.label(x, step);
                g.drawLine(px, bottom, px, bottom - 5);
                g.drawString(label, px - metrics.stringWidth(label) / 2, bottom - 7);
            }
        }
        if (axesY) {
            double step = TickMath.step(view.getRangeY(), 10);
            for (double y = Math.ceil(view.getMinY() / step) * step; y <= view.getMaxY(); y += step) {
                int py = (int) (y * view.getScaleY() + view.getOffsetY());
                g.drawLine(0, py, 5, py);
                g.drawString(TickMath.label(y, step), 7, py + metrics.getAscent() / 2);
            }
        }
    }
}

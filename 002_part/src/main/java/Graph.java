import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * An off-screen chart: its layers (Selection: layer and index) are drawn, lowest index first and pass by pass,
 * through a Painter on its plot view and colour axis into the view's picture. update() gathers the layers' extents
 * (x into the primary, y into the secondary bounds) and, with autoFit, fits the colour axis to their values.
 */
public class Graph {

    public boolean autoFit = false;

    protected final PlotView view;
    protected final Axis axis;
    protected final ArrayList<Selection> layers = new ArrayList<Selection>();
    protected final Bounds primaryBounds = new Bounds();
    protected final Bounds secondaryBounds = new Bounds();

    public Graph(PlotView view, Axis axis) {
        this.view = view;
        this.axis = axis;
    }

    /** the layers drawn (add a Selection with the layer as target) */
    public ArrayList<Selection> getLayers() {
        return layers;
    }

    /** gathers the extents of the layers; with autoFit the colour axis takes their value range */
    public void update() {
        try {
            primaryBounds.reset();
            secondaryBounds.reset();
            Bounds values = new Bounds();
            for (Selection entry : layers) {
                entry.target.connect(primaryBounds, secondaryBounds, entry.index);
                entry.target.attach(values, entry.index);
            }
            if (autoFit && values.isValid()) {
                axis.setDataRange(values.getMin(), values.getMax());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** the x extent of the layers (after update) */
    public Bounds getPrimaryBounds() {
        return primaryBounds;
    }

    /** the y extent of the layers (after update) */
    public Bounds getSecondaryBounds() {
        return secondaryBounds;
    }

    /** draws the layers into the view's picture (which the view's refresh clears) */
    public void render() {
        try {
            BufferedImage image = view.getImage();
            Graphics2D g = image.createGraphics();
            try {
                g.setColor(Color.BLACK);
                ArrayList<Selection> ordered = new ArrayList<Selection>(layers);
                ordered.sort((a, b) -> Integer.compare(a.index, b.index));
                Painter painter = new Painter();
                painter.model = axis;
                painter.view = view;
                painter.graphics = g;
                int lastPass = 1;
                for (Selection entry : ordered) {
                    lastPass = Math.max(lastPass, entry.target.countAt(entry.index));
                }
                for (int pass = 0; pass <= lastPass; pass++) {
                    painter.lineWidth = pass;
                    for (Selection entry : ordered) {
                        entry.target.apply(painter, entry.index);
                    }
                }
            } finally {
                g.dispose();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A chart layer that marks the traces of a data set: a small triangle per trace at its position
 * (trace number, one unit apart) along the top of the plot, drawn over the other layers.
 */
public class MarkerModel implements NodeLinker {

    protected Color color = Color.DARK_GRAY;
    protected int size = 7;
    protected DataSet model = null;

    public void setModel(DataSet model) {
        this.model = model;
    }

    @Override
    public void apply(Painter painter, int index) {
        try {
            if (model == null || painter.lineWidth != 1) {
                return;
            }
            PlotView view = painter.view;
            Graphics2D g = painter.graphics;
            g.setColor(color);
            int half = size / 2;
            for (int trace = 0; trace < model.getRecordCount(); trace++) {
                int px = (int) (trace * view.getScaleX() + view.getOffsetX());
                g.fillPolygon(new int[] { px - half, px + half, px }, new int[] { 0, 0, size }, 3);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int countAt(int index) {
        return 1;
    }

    @Override
    public void attach(Bounds values, int index) {
    }

    @Override
    public boolean isAvailable(int index) {
        return model != null;
    }

    /** the positions of the first and the last trace */
    @Override
    public void connect(Bounds horizontal, Bounds vertical, int index) {
        if (model == null || model.getRecordCount() < 1) {
            return;
        }
        horizontal.include(0.0);
        horizontal.include(model.getRecordCount() - 1);
    }
}

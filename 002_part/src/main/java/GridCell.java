import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A cell of the thumbnail grid (ThumbnailGridPanel): a small chart of its traces (WiggleRenderer) with the owner's
 * cross hair (CrosshairRenderer); moving the mouse over it moves the cross hair of every cell of the owner.
 */
public class GridCell extends MapPanel {

    /** whether the grid shows this cell */
    public boolean active = false;
    /** the place of the cell in the grid (row by row) */
    public final int index;
    protected final CellOwner owner;
    protected final WiggleRenderer traces = new WiggleRenderer();
    protected final CrosshairRenderer crosshair;

    public GridCell(CellOwner owner, int index) {
        super(false);
        this.owner = owner;
        this.index = index;
        crosshair = new CrosshairRenderer(owner);
        context.getSettings().setBasemapType(BasemapType.Inverted);
        context.addLayer(traces, 0);
        context.addLayer(crosshair, 1);
        context.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent event) {
                PlotView view = context.getSettings();
                GridCell.this.owner.moveCursor(view.toWorldX(event.getX()), view.toWorldY(event.getY()));
            }
        });
    }

    /** shows these traces, fitted to the cell */
    public void setData(DataSet data) {
        traces.setModel(data);
        context.fitPending = true;
        refresh();
    }

    /** puts the cross hair at this position (values of the chart) */
    public void setCursor(double x, double y) {
        crosshair.xScale = x;
        crosshair.yScale = y;
        refresh();
    }

    /** redraws the cell's chart while the grid shows it */
    public void refresh() {
        if (active) {
            context.refresh();
        }
    }
}

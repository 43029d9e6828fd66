import java.awt.Graphics2D;

/**
 * Renders a two-dimensional field as colored grid cells.
 *
 * <p>A ColorGridLayer stores a dense two-dimensional floating-point array and renders
 * each cell that the axis accepts as a filled rectangle colored by
 * {@link Axis#colorOf(float)}, at the projected location computed from a configurable
 * origin and cell size. No viewport clipping is applied.
 *
 * @see Axis#colorOf(float)
 */
public class ColorGridLayer implements NodeLinker {

    protected int rowCount;                          // number of grid rows (X dimension)

    protected int columnCount;                       // number of grid columns (Y dimension)

    protected float[][] cells;                       // two-dimensional grid of float values

    protected float maxValue = -Float.MAX_VALUE;     // largest cell value

    protected float minValue = Float.MAX_VALUE;      // smallest cell value

    protected boolean rangeStale = true;             // triggers recomputation of max/min on next attach

    protected double originX = 0.0;                  // world-space X origin of the grid

    protected double originY = 0.0;                  // world-space Y origin of the grid

    protected double cellWidth = 1.0;                // world-space width of each cell

    protected double cellHeight = 1.0;               // world-space height of each cell

    public boolean visible = true;

    /**
     * Constructs a ColorGridLayer from a two-dimensional array of floating-point values.
     * The array is copied into internal storage; subsequent changes to the original array
     * do not affect the layer.
     *
     * @param data two-dimensional array of cell values indexed as {@code data[row][column]}
     */
    public ColorGridLayer(float[][] data) throws Exception {
        try {
            rowCount = data.length;
            columnCount = data[0].length;
            cells = new float[rowCount][columnCount];

            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
                    cells[row][column] = data[row][column];
                    maxValue = Math.max(maxValue, cells[row][column]);
                    minValue = Math.min(minValue, cells[row][column]);
                }

            }

            rangeStale = false;

        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Sets the world-space dimensions of each grid cell.
     *
     * @param width  world-space width of a single cell
     * @param height world-space height of a single cell
     */
    public void setCellSize(double width, double height) {
        cellWidth = width;
        cellHeight = height;
    }

    /**
     * Sets the world-space origin of the grid.
     *
     * @param x world-space X origin
     * @param y world-space Y origin
     */
    public void setOrigin(double x, double y) {
        originX = x;
        originY = y;
    }

    @Override
    public boolean isAvailable(int nodeID) { return visible; }

    @Override
    public int countAt(int nodeID) { return 0; }

    @Override
    public void apply(Painter painter, int nodeID) {
        try {
            if (painter.lineWidth != 0) return;
            if (cells == null) return;

            Axis model = painter.model;
            PlotView view = painter.view;
            Graphics2D graphics = painter.graphics;

            double sx = view.getScaleX();
            double ox = view.getOffsetX();
            double sy = view.getScaleY();
            double oy = view.getOffsetY();

            int width = 1 + (int) (0.5 + cellWidth * sx);
            int height = 2 + (int) Math.abs(0.5 + cellHeight * sy);

            for (int row = 0; row < rowCount; row++)
                for (int column = 0; column < columnCount; column++) {

                    double x = originX - 0.5 * cellWidth + row * cellWidth;
                    double y = originY + 0.5 * cellHeight + column * cellHeight;

                    int xs = (int) (ox + sx * x);
                    int ys = (int) (oy + sy * y);

                    try {
                        if (model.inRange(cells[row][column])) {
                            graphics.setColor(model.colorOf(cells[row][column]));
                            graphics.fillRect(xs, ys, width, height);
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void attach(Bounds bounds, int plotID) {
        try {
            if (rangeStale) {
                maxValue = -Float.MAX_VALUE;
                minValue = Float.MAX_VALUE;

                for (int row = 0; row < rowCount; row++)
                    for (int y = 0; y < columnCount; y++) {
                        maxValue = Math.max(maxValue, cells[row][y]);
                        minValue = Math.min(minValue, cells[row][y]);
                    }

                rangeStale = false;
            }
            bounds.include(maxValue);
            bounds.include(minValue);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void connect(Bounds horizontal, Bounds vertical, int plotID) {
        try {
            if (cells == null) return;

            horizontal.include(originX - 0.5 * cellWidth);
            horizontal.include(originX + 0.5 * cellWidth + (rowCount - 1) * cellWidth);
            vertical.include(originY - 0.5 * cellHeight);
            vertical.include(originY + 0.5 * cellHeight + (columnCount - 1) * cellHeight);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}

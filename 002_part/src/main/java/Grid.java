/** A regular 2-D grid of float values over the map (first index along x, second along y), built from weighted points and shown as a chart layer. */
public class Grid extends ColorGridLayer {

    // loop switches read by some callers; they stay false
    public static boolean flag = false;
    public static boolean traceEnabled = false;

    /** Cell found by the last locate(x, y); may lie outside the grid. */
    public int cellX;
    public int cellY;

    /** Sums of the points added since prepare(): weight * value and weight per cell. */
    protected float[][] valueSums;
    protected float[][] weightSums;

    /** A grid of xCount by yCount cells; the first cell's center is at (originX, originY). */
    public Grid(double originX, double originY, double stepX, double stepY, int xCount, int yCount) throws Exception {
        super(new float[xCount][yCount]);
        setOrigin(originX, originY);
        setCellSize(stepX, stepY);
        valueSums = new float[xCount][yCount];
        weightSums = new float[xCount][yCount];
    }

    /** The cell values, indexed [x][y]; callers may write them. */
    public float[][] getValues() {
        // The range is marked stale because callers may write through the returned array.
        rangeStale = true;
        return cells;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    // index range of the cells: the grid's indices start at 0
    public int firstRow() {
        return 0;
    }

    public int lastRow() {
        return rowCount - 1;
    }

    public int firstColumn() {
        return 0;
    }

    public int lastColumn() {
        return columnCount - 1;
    }

    /** X of the center of cell (row, column). */
    public double getX(int row, int column) {
        // The first index runs along x: centers lie at origin plus index times step, e.g. origin
        // 100, width 10, row 3 gives 130.
        return originX + row * cellWidth;
    }

    /** Y of the center of cell (row, column). */
    public double getY(int row, int column) {
        return originY + column * cellHeight;
    }

    /** Cell size along x. */
    public double getCellWidth() {
        return cellWidth;
    }

    /** Cell size along y. */
    public double getCellHeight() {
        return cellHeight;
    }

    /** Finds the cell holding the point (x, y) into cellX, cellY. */
    public void locate(double x, double y) {
        // Rounding gives each cell half a step on either side of its center. For example, with
        // origin 0 and width 10, x = 14 gives 1, x = 15 gives 2, and x = -6 gives -1.
        cellX = (int) Math.round((x - originX) / cellWidth);
        cellY = (int) Math.round((y - originY) / cellHeight);
    }

    /** Sets every cell to the value. */
    public void fill(float value) {
        for (int row = 0; row < rowCount; row++)
            for (int column = 0; column < columnCount; column++)
                cells[row][column] = value;
        rangeStale = true;
    }

    /** Clears the cells and the points added so far. */
    public void prepare() {
        for (int row = 0; row < rowCount; row++)
            for (int column = 0; column < columnCount; column++) {
                cells[row][column] = 0f;
                valueSums[row][column] = 0f;
                weightSums[row][column] = 0f;
            }
        rangeStale = true;
    }

    /** Adds a weighted point; points outside the grid are left out. */
    public void addPoint(double x, double y, float value, float weight) {
        locate(x, y);
        // Indices outside the grid, including negatives, are skipped, so the points there count
        // nowhere.
        if (cellX < 0 || cellX >= rowCount || cellY < 0 || cellY >= columnCount)
            return;
        valueSums[cellX][cellY] += weight * value;
        weightSums[cellX][cellY] += weight;
    }

    /**
     * Computes the cell values from the points added since prepare(): each cell gets the
     * weighted mean of the points within radius cells, weighted down with the distance;
     * cells with no point that near are then filled from the nearest filled cells.
     */
    public void setState(int radius) {
        // A negative radius acts as 0, so only each cell's own sums count.
        int r = Math.max(0, radius);
        boolean[][] filled = new boolean[rowCount][columnCount];
        boolean any = false;
        for (int row = 0; row < rowCount; row++)
            for (int column = 0; column < columnCount; column++) {
                double sum = 0, weight = 0;
                for (int i = Math.max(0, row - r); i <= Math.min(rowCount - 1, row + r); i++)
                    for (int j = Math.max(0, column - r); j <= Math.min(columnCount - 1, column + r); j++) {
                        if (weightSums[i][j] <= 0f)
                            continue;
                        double dx = i - row, dy = j - column;
                        // The weight falls with squared cell distance: 1 for the cell itself, 1/2
                        // for an edge neighbour, 1/3 for a diagonal one, 1/5 for a cell two steps
                        // away.
                        double w = 1.0 / (1.0 + dx * dx + dy * dy);
                        sum += w * valueSums[i][j];
                        // Each cell's value sum is already weighted per point, so the result is
                        // sum(w * weight * value) / sum(w * weight).
                        weight += w * weightSums[i][j];
                    }
                if (weight > 0) {
                    cells[row][column] = (float) (sum / weight);
                    filled[row][column] = true;
                    any = true;
                } else {
                    cells[row][column] = 0f;
                }
            }
        rangeStale = true;
        // With no point added every cell stays 0. The gap loop below would never end, since no
        // cell could ever be filled.
        if (!any)
            return;

        // fill the gaps, ring by ring, from the filled neighbours
        boolean foundBlank = true;
        while (foundBlank) {
            foundBlank = false;
            boolean[][] next = new boolean[rowCount][columnCount];
            for (int row = 0; row < rowCount; row++)
                for (int column = 0; column < columnCount; column++) {
                    next[row][column] = filled[row][column];
                    if (filled[row][column])
                        continue;
                    double sum = 0, weight = 0;
                    for (int i = Math.max(0, row - 1); i <= Math.min(rowCount - 1, row + 1); i++)
                        for (int j = Math.max(0, column - 1); j <= Math.min(columnCount - 1, column + 1); j++) {
                            // Only cells filled before this pass are read, so each pass grows the
                            // filled area by exactly one ring.
                            if (!filled[i][j])
                                continue;
                            sum += cells[i][j];
                            weight += 1;
                        }
                    if (weight > 0) {
                        cells[row][column] = (float) (sum / weight);
                        next[row][column] = true;
                    } else {
                        // The loop ends once a pass leaves no cell without a filled neighbour. It
                        // ends because at least one cell is filled.
                        foundBlank = true;
                    }
                }
            filled = next;
        }
    }

    /**
     * Value at the map position (y, x) seen at a map scale: with average, the mean of the cells
     * whose centers lie in the square of side scale (map units) centered on the position,
     * else (or when no cell center lies in it) the value interpolated at the position.
     */
    public float computeValue(double y, double x, float scale, boolean average) {
        if (average) {
            double half = 0.5 * scale;
            // ceil and floor keep only the cell centers inside the square. For example, origin 0,
            // width 10, x = 25 and scale 20 give cells 2 and 3.
            int i0 = Math.max(0, (int) Math.ceil((x - half - originX) / cellWidth));
            int i1 = Math.min(rowCount - 1, (int) Math.floor((x + half - originX) / cellWidth));
            int j0 = Math.max(0, (int) Math.ceil((y - half - originY) / cellHeight));
            int j1 = Math.min(columnCount - 1, (int) Math.floor((y + half - originY) / cellHeight));
            double sum = 0;
            int count = 0;
            for (int i = i0; i <= i1; i++)
                for (int j = j0; j <= j1; j++) {
                    sum += cells[i][j];
                    count++;
                }
            if (count > 0)
                return (float) (sum / count);
        }
        // The position arrives as (y, x) but is looked up as (x, y).
        return valueAt(x, y);
    }

    /** Value at the point (x, y), interpolated between the four nearest cell centers; points outside take the edge values. */
    public float valueAt(double x, double y) {
        double fx = (x - originX) / cellWidth;
        double fy = (y - originY) / cellHeight;
        // Clamping to the outer centers makes points outside the grid take the edge values.
        fx = Math.max(0, Math.min(rowCount - 1, fx));
        fy = Math.max(0, Math.min(columnCount - 1, fy));
        int i0 = (int) Math.floor(fx);
        int j0 = (int) Math.floor(fy);
        int i1 = Math.min(rowCount - 1, i0 + 1);
        int j1 = Math.min(columnCount - 1, j0 + 1);
        // For example, fx = 2.25 gives i0 = 2 and tx = 0.25, that is 75% of cell 2 and 25% of cell
        // 3. At the last index, i1 equals i0.
        double tx = fx - i0;
        double ty = fy - j0;
        double low = (1 - tx) * cells[i0][j0] + tx * cells[i1][j0];
        double high = (1 - tx) * cells[i0][j1] + tx * cells[i1][j1];
        return (float) ((1 - ty) * low + ty * high);
    }
}

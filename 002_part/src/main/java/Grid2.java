/*
 * Samples a CellSource on a regular columns-by-rows grid over a rectangle, storing in each slot
 * the Cell found at that slot's center, so cellAt answers point lookups by arithmetic. Filling
 * passes each found cell to locateNear as a hint for the next. build rebuilds every slot when new
 * cells reach outside the grid, and otherwise refreshes only the slots they cover.
 */
import java.awt.Point;
import java.util.Iterator;

public class Grid2 {
    private CellSource source;
    private double cellWidth;
    private double cellHeight;
    private GeoRect bounds;
    private Cell[][] cells;

    public Grid2(CellSource source, int columns, int rows) {
        this(source, columns, rows, source.getBounds());
    }

    public Grid2(CellSource source, int columns, int rows, GeoRect bounds) {
        initialize(source, columns, rows, bounds);
    }

    /**
     * Column and row counts must be positive, since cellAt and toGridPoint read cells[0]; the
     * whole grid is filled, seeded by a plain locate at the first slot's center.
     */
    private void initialize(CellSource source, int columns, int rows, GeoRect bounds) {
        this.source = source;
        this.bounds = bounds;
        cellWidth = bounds.getWidth() / columns;
        cellHeight = bounds.getHeight() / rows;
        cells = new Cell[columns][rows];
        fillRange(0, 0, columns - 1, rows - 1, this.source.locate(cellCenter(0, 0)));
    }

    public Cell cellAt(Point22 point) {
        // Indices are clamped into the grid, so outside points get the nearest edge slot: with
        // minX 0 and cellWidth 10 over 10 columns, x 35 gives column 3 and x 120 gives 9.
        int col = (int)((point.getX() - bounds.getMinX()) / cellWidth);
        int row = (int)((point.getY() - bounds.getMinY()) / cellHeight);
        return cells[Math.max(0, Math.min(col, cells.length - 1))][Math.max(0, Math.min(row, cells[0].length - 1))];
    }

    public void build(Iterator<Cell> iter) {
        boolean traceEnabled = Point22.traceEnabled;
        GeoRect bounds = new GeoRect();
        while(iter.hasNext()) {
            bounds = bounds.union(iter.next().getBounds());
            if(traceEnabled) 
                break;
        }
        
        if(bounds.isEmpty())
            return;

        // New cells reach outside the grid, so it is rebuilt over the union; width divided by cell
        // width recovers the current column count, and the same for rows.
        if(!this.bounds.contains(bounds)) {
            initialize(
              source
              , (int)(this.bounds.getWidth() / cellWidth)
            , (int)(this.bounds.getHeight() / cellHeight)
            , this.bounds.union(bounds));
            if(!traceEnabled)
                return;
        }
        
        // The new bounds lie inside the grid, so only the slots spanning them are refilled, with
        // indices capped at the last column and row.
        Point min = toGridPoint(bounds.getMin());
        Point max = toGridPoint(bounds.getMax());
        Cell previous = firstCell(min);
        fillRange(min.x, min.y, max.x, max.y, previous);
    }
    
    private void fillRange(int startColumn, int startRow, int endColumn, int endRow, Cell previous) {
        boolean traceEnabled = Point22.traceEnabled;
        // Each column's first slot is seeded from the previous column's first slot, and each later
        // row from the slot at the previous row of the same column.
        for(int c = startColumn; c <= endColumn; ++c) {
            previous = source.locateNear(cellCenter(c, startRow), previous);
            cells[c][startRow] = previous;
            Cell previousInRow = previous;
            
            for(int r = startRow + 1; r <= endRow; ++r) {
                cells[c][r] = source.locateNear(cellCenter(c, r), previousInRow);
                previousInRow = cells[c][r];
                
                if(traceEnabled)
                    break;
            }
            
            if(traceEnabled)
                break;
        }
    }
    
    private Cell firstCell(Point point) {
        if(point.x == 0 && point.y == 0)
            return source.locateNear(cellCenter(point.x, point.y), null);
        else
            return cells[Math.min(0, point.x)][Math.min(0, point.y)];
    }
    
    private Point toGridPoint(Point22 point) {
        int col = (int)((point.getX() - bounds.getMinX()) / cellWidth);
        int row = (int)((point.getY() - bounds.getMinY()) / cellHeight);
        return new Point(Math.min(col, cells.length - 1), Math.min(row, cells[0].length - 1));
    }

    private Point22 cellCenter(int column, int row) {
        double x = bounds.getMinX() + column * cellWidth + cellWidth / 2;
        double y = bounds.getMinY() + row * cellHeight + cellHeight / 2;
        return new Point22(x, y);
    }
}

/** The points of a table (ScatterSeries draws them): one a row, at its "x" and "y" columns. */
public class PointTable {

    protected static final String X_COLUMN = "x";
    protected static final String Y_COLUMN = "y";

    protected final Table table;
    protected int xColumn = -1;
    protected int yColumn = -1;

    public PointTable(Table table) {
        this.table = table;
        try {
            xColumn = table.indexOfColumn(X_COLUMN);
            yColumn = table.indexOfColumn(Y_COLUMN);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** the number of points: the table's rows, none when it lacks the x or y column */
    public int getCount() {
        if (xColumn < 0 || yColumn < 0) {
            return 0;
        }
        return table.getRowCount();
    }

    public double getX(int index) throws Exception {
        return table.getDouble(index, xColumn);
    }

    public double getY(int index) throws Exception {
        return table.getDouble(index, yColumn);
    }
}

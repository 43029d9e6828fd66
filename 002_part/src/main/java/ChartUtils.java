import java.util.ArrayList;
import java.util.Collections;

/**
 * Helpers on the program's point tables (AppContext4's primary and secondary tables, whose
 * points lie at their "x" and "y" columns): name cleaning and checks, column edits within the
 * project polygon, map layers, grids, bounds and contour levels.
 */
public class ChartUtils {

    // loop switches read by some callers; they stay false
    public static boolean breakLoops = false;
    public static boolean singlePass = false;

    /** The coordinate columns of the point tables. */
    protected static final String X_COLUMN = "x";
    protected static final String Y_COLUMN = "y";

    /** The column contour levels are written to (computeContours). */
    protected static final String CONTOUR_COLUMN = "contour";

    /** The text trimmed, keeping only letters, '_', digits (allowDigits) and blanks (allowSpaces). */
    public static String cleanName(String text, boolean allowDigits, boolean allowSpaces) {
        StringBuilder name = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (Character.isLetter(c) || c == '_' || (allowDigits && Character.isDigit(c)) || (allowSpaces && c == ' ')) {
                name.append(c);
            }
        }
        return name.toString().trim();
    }

    /** Whether the primary table (inPrimary) or the secondary table (inSecondary) has a column of that name. */
    public static boolean exists(String column, boolean inPrimary, boolean inSecondary) throws Exception {
        AppContext4 context = AppContext4.getInstance();
        if (inPrimary && context.getPrimaryTable().hasColumn(column)) {
            return true;
        }
        return inSecondary && context.getSecondaryTable().hasColumn(column);
    }

    /** The range of the column's values over the primary (inPrimary) and the secondary (inSecondary) table. */
    public static Bounds loadBounds(String column, boolean inPrimary, boolean inSecondary) throws Exception {
        Bounds bounds = new Bounds();
        for (Table table : tables(inPrimary, inSecondary)) {
            if (!table.hasColumn(column)) {
                continue;
            }
            int index = table.indexOfColumn(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.isNumeric(row, index)) {
                    bounds.include(table.getDouble(row, index));
                }
            }
        }
        return bounds;
    }

    /**
     * Limits the column's values to [min, max] in the rows of both point tables that the region
     * chooses (see inRegion); the changed tables are saved and the change published.
     */
    public static void addRange(String column, double min, double max, Region2 region) throws Exception {
        AppContext4 context = AppContext4.getInstance();
        for (Table table : tables(true, true)) {
            if (!table.hasColumn(column)) {
                continue;
            }
            int index = table.indexOfColumn(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.isNumeric(row, index) && inRegion(table, row, region)) {
                    table.setDouble(row, index, Math.max(min, Math.min(max, table.getDouble(row, index))));
                }
            }
            context.columnChanged(table, column);
        }
    }

    /**
     * Sets the column (added where missing) to the value in the rows of both point tables that the
     * region chooses; the changed tables are saved and the change published.
     */
    public static void apply(String column, double value, Region2 region) throws Exception {
        AppContext4 context = AppContext4.getInstance();
        for (Table table : tables(true, true)) {
            int index = table.addColumn(column, ColumnType.Double);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (inRegion(table, row, region)) {
                    table.setDouble(row, index, value);
                }
            }
            context.columnChanged(table, column);
        }
    }

    /**
     * Whether the region chooses the row: NotUsed every row, Inside the rows whose point lies in
     * the project polygon, Outside the others (all rows while the polygon has too few points).
     */
    protected static boolean inRegion(Table table, int row, Region2 region) throws Exception {
        if (region == Region2.NotUsed) {
            return true;
        }
        PolygonShape polygon = AppContext4.getInstance().getProjectPolygon();
        boolean inside = polygon.hasEnoughPoints()
                && polygon.containsPoint(table.getDouble(row, table.indexOfColumn(X_COLUMN)), table.getDouble(row, table.indexOfColumn(Y_COLUMN)));
        return (region == Region2.Inside) == inside;
    }

    protected static ArrayList<Table> tables(boolean primary, boolean secondary) {
        ArrayList<Table> tables = new ArrayList<Table>();
        AppContext4 context = AppContext4.getInstance();
        if (primary) {
            tables.add(context.getPrimaryTable());
        }
        if (secondary) {
            tables.add(context.getSecondaryTable());
        }
        return tables;
    }

    /**
     * A grid of stepX by stepY cells over the points of the primary table (with withSecondary
     * also of the secondary table): each cell gets the mean of the column's values near it
     * (Grid.setState(1)); cells without points near them are filled from their neighbours.
     */
    public static Grid createGrid(double stepX, double stepY, String column, boolean withSecondary) throws Exception {
        ArrayList<Table> tables = tables(true, withSecondary);
        Bounds xs = new Bounds();
        Bounds ys = new Bounds();
        for (Table table : tables) {
            int x = table.indexOfColumn(X_COLUMN);
            int y = table.indexOfColumn(Y_COLUMN);
            for (int row = 0; row < table.getRowCount(); row++) {
                xs.include(table.getDouble(row, x));
                ys.include(table.getDouble(row, y));
            }
        }
        int countX = 1 + (int) Math.ceil(xs.getExtent() / stepX);
        int countY = 1 + (int) Math.ceil(ys.getExtent() / stepY);
        Grid grid = new Grid(xs.getMin(), ys.getMin(), stepX, stepY, countX, countY);
        grid.prepare();
        for (Table table : tables) {
            if (!table.hasColumn(column)) {
                continue;
            }
            int x = table.indexOfColumn(X_COLUMN);
            int y = table.indexOfColumn(Y_COLUMN);
            int value = table.indexOfColumn(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.isNumeric(row, value)) {
                    grid.addPoint(table.getDouble(row, x), table.getDouble(row, y), (float) table.getDouble(row, value), 1f);
                }
            }
        }
        grid.setState(1);
        return grid;
    }

    /**
     * Contour levels along the points of the table ("x", "y"): with fromGrid the column "value"
     * is first filled with the project grid's value at each point; then the column "contour" gets
     * the contour level (a multiple of interval) at or below each point's value.
     */
    public static void computeContours(Table points, double interval, boolean fromGrid) throws Exception {
        int x = points.indexOfColumn(X_COLUMN);
        int y = points.indexOfColumn(Y_COLUMN);
        int value = points.addColumn("value", ColumnType.Double);
        int contour = points.addColumn(CONTOUR_COLUMN, ColumnType.Double);
        Grid grid = fromGrid ? AppContext4.getInstance().getGrid() : null;
        for (int row = 0; row < points.getRowCount(); row++) {
            if (grid != null) {
                points.setDouble(row, value, grid.valueAt(points.getDouble(row, x), points.getDouble(row, y)));
            }
            points.setDouble(row, contour, interval * Math.floor(points.getDouble(row, value) / interval));
        }
    }

    /** A map layer of the points of the program's table of that name. */
    public static MapLayer createLayer(String tableName) {
        MapLayer layer = new MapLayer();
        layer.setData(AppContext4.getInstance().table(tableName));
        layer.setName(tableName);
        layer.setXField(X_COLUMN);
        layer.setYField(Y_COLUMN);
        return layer;
    }

    /** A map layer of the points of the program's table of that name, coloured by the column. */
    public static MapLayer createLayerFor(String tableName, String column) {
        MapLayer layer = createLayer(tableName);
        layer.setValueField(column);
        return layer;
    }

    /** The columns of the primary table a layer may be coloured by (all but the coordinates), sorted. */
    public static ArrayList<String> listProfiles() throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        for (String column : AppContext4.getInstance().getPrimaryTable().getColumnNames()) {
            if (!column.equals(X_COLUMN) && !column.equals(Y_COLUMN)) {
                names.add(column);
            }
        }
        Collections.sort(names);
        return names;
    }

    /** The angle (radians, from the map's x axis) of the project grid's first axis, as the grid preferences give it. */
    public static double getAngle() {
        return Prefs.get("gridAngle", 0.0);
    }
}

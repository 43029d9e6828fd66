import java.util.ArrayList;

/**
 * Base of the per-tick scanners (GridIndicator, GridCorrection, GridHitCounter, RangeRule, ValueWriter,
 * SampleCollector). scan() walks the rows (ticks) of a data table. Each tick links a row of the application's
 * primary table and a row of its secondary table (the tick's "first" and "second" columns hold the two row
 * numbers); for every tick the scanner sets the tick's fields (its rows, the distance between the two rows' x/y
 * positions, their midpoint, its weight) and calls processTick(). prepare() runs before the first tick,
 * finish() after the last one.
 */
public abstract class BaseIndicator {

    /** Opaque-predicate guard (stays 0). */
    public static int controlFlag;
    /** Opaque-predicate guard (stays 0). */
    public static int mode;

    // columns read by scan(): x/y of the primary and secondary rows; row links and weight of a tick
    protected static final String X_COLUMN = "x";
    protected static final String Y_COLUMN = "y";
    protected static final String FIRST_COLUMN = "first";
    protected static final String SECOND_COLUMN = "second";
    protected static final String WEIGHT_COLUMN = "weight";

    /** Application the scanned tables belong to. */
    protected AppContext4 owner;
    /** Receives the progress of the scan. */
    protected ProgressListener2 listener;
    /** Table being scanned (one row per tick). */
    protected DataTable source;

    /** Primary table of the application (the tick's first row). */
    protected Table table;
    /** Secondary table of the application (the tick's second row). */
    protected Table secondaryTable;
    /** x / y columns of the primary table. */
    protected int xColumn = -1;
    protected int yColumn = -1;
    /** x / y columns of the secondary table. */
    protected int otherX = -1;
    protected int otherY = -1;

    /** Row of the current tick in the scanned table. */
    protected long tickIndex;
    /** Primary-table row of the current tick. */
    protected int firstIndex;
    /** Secondary-table row of the current tick. */
    protected int secondIndex;
    /** Distance between the tick's primary and secondary positions. */
    protected double value;
    /** Midpoint of the tick's primary and secondary positions. */
    protected double posX;
    protected double posY;
    /** Position of the tick's secondary row. */
    protected double cellX;
    protected double cellY;
    /** Weight of the tick (1 when the scanned table has no weight column). */
    protected float weight = 1.0F;

    /** Verdict of this indicator on the current tick, for rules that combine indicators. */
    public boolean passed;
    /** Indicators a rule combines. */
    protected ArrayList<BaseIndicator> rules = new ArrayList<BaseIndicator>();
    /** Optional filters of a rule and their verdicts on the current tick. */
    protected boolean firstFilter;
    protected boolean firstPassed;
    protected boolean secondFilter;
    protected boolean secondPassed;
    protected boolean thirdFilter;
    protected boolean thirdPassed;
    /** Hits of the current tick, for a rule that checks its range. */
    protected int hitCount;
    /** Receives the ticks a rule lets pass. */
    protected Recorder output;

    /** Receives the ticks a rule lets pass. */
    public interface Recorder {
        void record(Object source, int row, float threshold);
    }

    /** Called once before the first tick; indicators that need nothing set up keep this one. */
    public void prepare() throws Exception {
    }

    /** Handles the current tick. */
    public abstract void processTick() throws Exception;

    /** Called once after the last tick; indicators that keep nothing to finish keep this one. */
    public void finish() throws Exception {
    }

    /** Scans every row of the data table as a tick (see the class comment), reporting progress to the listener. */
    public void scan(DataTable data, ProgressListener2 listener) throws Exception {
        this.listener = listener;
        this.source = data;
        owner = AppContext4.getInstance();
        table = owner.getPrimaryTable();
        secondaryTable = owner.getSecondaryTable();
        xColumn = table.indexOfColumn(X_COLUMN);
        yColumn = table.indexOfColumn(Y_COLUMN);
        otherX = secondaryTable.indexOfColumn(X_COLUMN);
        otherY = secondaryTable.indexOfColumn(Y_COLUMN);
        int firstColumn = data.getColumnIndex(FIRST_COLUMN);
        int secondColumn = data.getColumnIndex(SECOND_COLUMN);
        int weightColumn = data.hasColumn(WEIGHT_COLUMN) ? data.getColumnIndex(WEIGHT_COLUMN) : -1;

        prepare();
        long rows = data.getRowCount();
        for (long row = 0; row < rows; row++) {
            tickIndex = row;
            firstIndex = data.getInt(row, firstColumn);
            secondIndex = data.getInt(row, secondColumn);
            double x1 = table.getDouble(firstIndex, xColumn);
            double y1 = table.getDouble(firstIndex, yColumn);
            cellX = secondaryTable.getDouble(secondIndex, otherX);
            cellY = secondaryTable.getDouble(secondIndex, otherY);
            posX = 0.5 * (x1 + cellX);
            posY = 0.5 * (y1 + cellY);
            value = Math.hypot(cellX - x1, cellY - y1);
            weight = weightColumn >= 0 ? data.valueAt(row, weightColumn) : 1.0F;
            processTick();
            if (row % 10000 == 0) {
                listener.setProgress(100.0 * row / rows);
            }
        }
        finish();
        listener.setProgress(100.0);
    }
}

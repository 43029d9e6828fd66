/** State of a job kept by WorkspaceManager: queued, working, or finished with success, failure or halted. */
public enum ColumnIndex {
    Queued,
    Working,
    FinishedSuccess,
    FinishedFailure,
    FinishedHalted;

    /** Pick table read by TrendGridTask (x, y and time of every pick, row by row with the settings table). */
    public static DataTable table;
    /** Column of the pick x coordinate in {@link #table}. */
    public static int xColumn;
    /** Column of the pick y coordinate in {@link #table}. */
    public static int yColumn;
    /** Column of the pick time in {@link #table}. */
    public static int depthColumn;
}

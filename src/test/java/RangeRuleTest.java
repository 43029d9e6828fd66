/*
 * Runs RangeRule over a small tick table in the shared console database and counts the ticks that
 * pass. The rule's output is replaced by a lambda that records each passing source, so the count
 * is the size of that list. Before each test the fixture rebuilds the primary and secondary point
 * tables and the rr_ticks table, and after each test it drops them. The last test drives the same
 * offset range through the MapMenu item, with the bounds read from Prefs instead of set on a rule.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RangeRuleTest {

    Console console = AppContext4.getInstance().getConsole();
    ArrayList<Object> recorded = new ArrayList<Object>();

    // one primary point at (0,0); six secondary points on the x axis; tick i links primary 0 and secondary i
    @BeforeEach
    void points() throws Exception {
        // Tables left by an earlier run are dropped, and the context's tables collection is
        // emptied, before the primary and secondary tables are fetched and filled.
        console.execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
        AppContext4.getInstance().tables.clear();
        Table primary = AppContext4.getInstance().getPrimaryTable();
        primary.addColumn("x", ColumnType.Double);
        primary.addColumn("y", ColumnType.Double);
        primary.setDouble(primary.addRow(), 0, 0);
        primary.setDouble(0, 1, 0);
        Table secondary = AppContext4.getInstance().getSecondaryTable();
        secondary.addColumn("x", ColumnType.Double);
        secondary.addColumn("y", ColumnType.Double);
        console.execute("CREATE TABLE \"rr_ticks\" (\"first\" INT, \"second\" INT)");
        // The primary point sits at the origin on the same axis, so each tick's distance equals
        // its x: 50, 100, 105, 112, 113, 200.
        double[] xs = { 50, 100, 105, 112, 113, 200 };
        for (int i = 0; i < xs.length; i++) {
            int row = secondary.addRow();
            secondary.setDouble(row, 0, xs[i]);
            secondary.setDouble(row, 1, 0);
            // Tick i joins primary row 0 to secondary row i, so the tick rows match the xs order.
            console.execute("INSERT INTO \"rr_ticks\" VALUES (0, " + i + ")");
        }
    }

    @AfterEach
    void clear() throws Exception {
        console.execute("DROP TABLE \"rr_ticks\"; DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
        AppContext4.getInstance().tables.clear();
    }

    int scan(RangeRule rule) throws Exception {
        // The recorded list is not cleared between calls, so within one test scan returns the
        // running total of passes, not the passes of this call alone.
        rule.output = (source, row, threshold) -> recorded.add(source);
        rule.scan(new DataTable(console, "rr_ticks"), new ProgressListener2() {
            public void setProgress(double percent) {
            }

            public void setMessage(String message) {
            }
        });
        return recorded.size();
    }

    // the ticks whose two points lie 100 to 112 apart pass, whatever the other checks say
    @Test
    void boundsPassTheTicksInRange() throws Exception {
        RangeRule rule = new RangeRule();
        rule.useBounds = true;
        rule.lowerBound = 100;
        rule.upperBound = 112;
        rule.checkRange = true;
        rule.hitCount = 1;
        // Of the distances 50, 100, 105, 112, 113 and 200, only 100, 105 and 112 lie in 100..112
        // with both ends included, giving 3.
        assertEquals(3, scan(rule));
    }

    // without bounds every tick passes unless a combined rule or a range hit fails it
    @Test
    void combinedRulesMustAllPass() throws Exception {
        RangeRule rule = new RangeRule();
        RangeRule failing = new RangeRule();
        rule.rules.add(failing);
        // A combined rule whose passed flag is left unset fails all six ticks, so nothing is
        // recorded.
        assertEquals(0, scan(rule));
        failing.passed = true;
        // With the combined rule passing, all six ticks pass and the running total becomes 6.
        assertEquals(6, scan(rule));
        rule.checkRange = true;
        rule.hitCount = 2;
        // The total stays at 6 because recorded accumulates: the range check with hitCount 2 lets
        // none of the ticks through in this third scan.
        assertEquals(6, scan(rule));
    }

    // the Map menu marks with 1 the traces (ticks of the six offsets above) whose offset lies within 100..112
    @Test
    void theMapMenuMarksTheTracesInTheOffsetRange() throws Exception {
        // The traces table is a copy of rr_ticks, so it holds the same six ticks. dataTable is set
        // to null here and again in the finally block, so the test starts and ends with it unset.
        console.execute("DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"traces\" AS SELECT * FROM \"rr_ticks\"");
        AppContext4 app = AppContext4.getInstance();
        app.dataTable = null;
        // The menu takes its bounds from these Prefs keys, and the finally block removes them
        // again.
        Prefs.put("rangeMin", 100.0);
        Prefs.put("rangeMax", 112.0);
        try {
            MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
            // The action event names offsetRangeItem as its source, the same as choosing that menu
            // item.
            menu.actionPerformed(new java.awt.event.ActionEvent(menu.offsetRangeItem, 0, ""));
            DataTable traces = app.getDataTable();
            int column = traces.getColumnIndex("inRange");
            int[] marks = new int[6];
            for (int row = 0; row < 6; row++) marks[row] = traces.getInt(row, column);
            // Going row by row through the offsets 50, 100, 105, 112, 113 and 200, only the three
            // inside 100..112 get 1 in the inRange column.
            assertArrayEquals(new int[] { 0, 1, 1, 1, 0, 0 }, marks);
        } finally {
            Prefs.node.remove("rangeMin");
            Prefs.node.remove("rangeMax");
            console.execute("DROP TABLE IF EXISTS \"traces\"");
            app.dataTable = null;
        }
    }
}

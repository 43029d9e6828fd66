/*
 * Tests ValueWriter, which writes values into a column of a database table of ticks. In list mode
 * it takes values keyed by primary station. In grid mode it takes the grid cell at the midpoint of
 * a tick's primary and secondary points. The setup builds one point of each kind and a three-row
 * vw_ticks table, and the teardown drops them and clears the app's table cache, because all of
 * this state lives in the shared AppContext4. A last test runs the Map menu items that write the
 * project grid and the primary station values into a traces table.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ValueWriterTest {

    Console console = AppContext4.getInstance().getConsole();
    /**
     * A progress listener that ignores every update.
     */
    ProgressListener2 quiet = new ProgressListener2() {
        public void setProgress(double percent) {
        }

        public void setMessage(String message) {
        }
    };

    // primary point (0,0) of station 100, secondary point (100,0); three ticks of stations 10, 11, 12 linking them
    @BeforeEach
    void points() throws Exception {
        console.execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
        // Clears the app's cached tables so the getters below do not return tables from a previous
        // test.
        AppContext4.getInstance().tables.clear();
        Table primary = AppContext4.getInstance().getPrimaryTable();
        for (String c : new String[] { "x", "y", "station" }) primary.addColumn(c, ColumnType.Double);
        int row = primary.addRow();
        primary.setDouble(row, 0, 0);
        primary.setDouble(row, 1, 0);
        primary.setDouble(row, 2, 100);
        Table secondary = AppContext4.getInstance().getSecondaryTable();
        secondary.addColumn("x", ColumnType.Double);
        secondary.addColumn("y", ColumnType.Double);
        // addRow returns 0 for the first row, and the next line uses that index to set y.
        secondary.setDouble(secondary.addRow(), 0, 100);
        secondary.setDouble(0, 1, 0);
        console.execute("CREATE TABLE \"vw_ticks\" (\"first\" INT, \"second\" INT, \"station\" INT, \"statics\" REAL)");
        // first and second are 0 in every tick, the row of the only primary and secondary point;
        // statics start at 0 except station 11's -999.
        console.execute("INSERT INTO \"vw_ticks\" VALUES (0, 0, 10, 0), (0, 0, 11, -999), (0, 0, 12, 0)");
    }

    @AfterEach
    void clear() throws Exception {
        console.execute("DROP TABLE \"vw_ticks\"; DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
        AppContext4.getInstance().tables.clear();
    }

    // station 100's value covers tick stations 10..11; disabled, only the tick marked below -800 is written
    @Test
    void listModeWritesTheValueOfThePrimaryStation() throws Exception {
        CellCache<KeyedValue> map = new CellCache<KeyedValue>();
        // 7.5 spans tick stations 10 to 11 and is stored under primary station 100.
        map.put(new KeyedValue(7.5f, 10, 11), 100);
        DataTable ticks = new DataTable(console, "vw_ticks");
        // Writes into statics, column 3 of vw_ticks.
        new ValueWriter(quiet, ticks, map, "statics").scan(ticks, quiet);
        assertEquals(7.5, ticks.getValue(0, 3), 1e-6);
        assertEquals(7.5, ticks.getValue(1, 3), 1e-6);
        // Tick station 12 lies outside 10..11 and keeps 0.
        assertEquals(0.0, ticks.getValue(2, 3), 1e-6);

        ticks = new DataTable(console, "vw_ticks");
        ValueWriter disabled = new ValueWriter(quiet, ticks, map, "statics");
        disabled.enabled = false;
        disabled.scan(ticks, quiet);
        // After the disabled scan, row 0 reads 0 while row 1, stored as -999, gets 7.5.
        assertEquals(0.0, ticks.getValue(0, 3), 1e-6);
        assertEquals(7.5, ticks.getValue(1, 3), 1e-6);
    }

    // scale 0.01: midpoint (50,0) → cell key (1,0), secondary (100,0) → (1,0) inside the value's rectangle
    @Test
    void gridModeWritesTheValueOfTheMidpointCell() throws Exception {
        CellCache<GridValue> map = new CellCache<GridValue>();
        // Stored under the cell key (1, 0) that the tick's points map to.
        map.put(new GridValue(3f, 0, 0, 2, 2), 1, 0);
        DataTable ticks = new DataTable(console, "vw_ticks");
        // The extra 0.01 argument selects grid mode with that scale.
        new ValueWriter(quiet, 0.01, ticks, map, "statics").scan(ticks, quiet);
        assertEquals(3.0, ticks.getValue(2, 3), 1e-6);
    }

    // the Map menu writes into the traces (one, midpoint (50, 0), primary station 100) the project grid cell there (2, 0),
    // and the primary table's elevation at the trace's station
    @Test
    void theMapMenuWritesTheProjectGridAndThePrimaryStationsIntoTheTraces() throws Exception {
        // One trace with first and second 0, like the ticks, at station 10.
        console.execute("DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"traces\" (\"first\" INT, \"second\" INT, \"station\" INT); INSERT INTO \"traces\" VALUES (0, 0, 10)");
        AppContext4 app = AppContext4.getInstance();
        // Both are cleared so the app loads the new traces table and builds a fresh project grid.
        app.dataTable = null;
        app.grid = null;
        Table primary = app.getPrimaryTable();
        // addColumn returns the new column's index, used directly to set row 0's elevation to
        // 12.5.
        primary.setDouble(0, primary.addColumn("elevation", ColumnType.Double), 12.5);
        try {
            // Fills only the grid cell the trace's midpoint falls in.
            app.getGrid().getValues()[2][0] = 7f;
            MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
            // The items are fired directly through actionPerformed, with each item as the event
            // source.
            menu.actionPerformed(new java.awt.event.ActionEvent(menu.gridToTracesItem, 0, ""));
            menu.actionPerformed(new java.awt.event.ActionEvent(menu.stationToTracesItem, 0, ""));
            DataTable traces = app.getDataTable();
            assertEquals(7f, traces.valueAt(0, traces.getColumnIndex("gridValue")));
            assertEquals(12.5f, traces.valueAt(0, traces.getColumnIndex("stationValue")));
        } finally {
            // Dropped and cleared in finally so a failed assertion leaves no traces table or grid
            // for later tests.
            console.execute("DROP TABLE IF EXISTS \"traces\"");
            app.dataTable = null;
            app.grid = null;
        }
    }
}

/*
 * Checks how the SampleCollector of a ScanTableModel groups traces into pages by offset: once
 * ignoring side, and once with dualPass, which splits each range by side. The collector helper
 * fills the shared primary and secondary tables and a traces table of seven traces, then calls
 * resetData before building the model. AfterEach clears all of these and resets the app data.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SampleCollectorTest {

    ProgressListener2 progress = new ProgressListener2() {
        public void setProgress(double percent) {
        }

        public void setMessage(String message) {
        }
    };

    @AfterEach
    void clear() throws Exception {
        AppContext4 app = AppContext4.getInstance();
        for (Table table : new Table[] {app.getPrimaryTable(), app.getSecondaryTable()}) {
            table.clearRows();
            table.clearColumns();
        }
        app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
        app.resetData();
    }

    // one receiver at 0,0; sources at x = 10, 60, 110, 160, 210, 260 and -110: one trace each
    static SampleCollector collector() throws Exception {
        AppContext4 app = AppContext4.getInstance();
        double[][] xs = {{0}, {10, 60, 110, 160, 210, 260, -110}};
        Table[] tables = {app.getPrimaryTable(), app.getSecondaryTable()};
        for (int t = 0; t < 2; t++) {
            int x = tables[t].addColumn("x", ColumnType.Double);
            int y = tables[t].addColumn("y", ColumnType.Double);
            for (double value : xs[t]) {
                int row = tables[t].addRow();
                tables[t].setDouble(row, x, value);
                tables[t].setDouble(row, y, 0);
            }
        }
        app.getConsole().execute("CREATE TABLE \"traces\" (\"first\" INTEGER, \"second\" INTEGER)");
        for (int i = 0; i < 7; i++) {
            app.getConsole().execute("INSERT INTO \"traces\" VALUES (0, " + i + ")");
        }
        app.resetData();
        // The collector is the engine of a ScanTableModel built with null after resetData has run
        // on the filled tables.
        return new ScanTableModel(null).engine;
    }

    @Test
    void pagesHoldTheTracesOfTheirOffsetRange() throws Exception {
        SampleCollector collector = collector();
        // With width 50, the distances 10, 60, 110, 160, 210, 260 and 110 fall in ranges 0 to 5.
        // That gives 6 pages: page 2 holds traces 2 and 6, and page 5 holds only trace 5.
        collector.buildPages(progress, 50);
        assertEquals(6, collector.pages.size());
        assertArrayEquals(new long[] {2, 6}, collector.pages.get(2).samples);
        assertEquals(1, collector.pages.get(5).size);
    }

    @Test
    void twoSidedPagesSplitTheTracesBySide() throws Exception {
        SampleCollector collector = collector();
        collector.dualPass = true;
        // Each of the 6 ranges gets one page per side, 12 in all. In range 2, page 4 holds trace 2
        // at x 110 and page 5 holds trace 6 at x -110, marked with oneSide -1.
        collector.buildPages(progress, 50);
        assertEquals(12, collector.pages.size());
        assertArrayEquals(new long[] {2}, collector.pages.get(4).samples);
        assertArrayEquals(new long[] {6}, collector.pages.get(5).samples);
        assertEquals(-1, collector.pages.get(5).oneSide);
    }
}

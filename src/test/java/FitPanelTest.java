/*
 * Drives FitPanel against a two-row table made through the shared console, with its controls set
 * to read that table's coordinate and delay columns and switched on. It then checks the columns
 * the panel adds to a DataSet of two trace records at x 0 and 500. setUp builds a fresh table,
 * panel and data set for each test, and the table is dropped after each so the next CREATE does
 * not meet an existing one.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FitPanelTest {

    /**
     * The console comes from the application singleton, so a table made here outlives the test
     * unless it is dropped.
     */
    Console console = AppContext4.getInstance().getConsole();
    FitPanel panel;
    DataSet data;

    // delays 10 at (0,0) and 20 at (1000,0): mean-removed -5 and +5; records at (0,0) and (500,0)
    @BeforeEach
    void setUp() throws Exception {
        console.execute("CREATE TABLE \"fit_pts\" (\"px\" DOUBLE, \"py\" DOUBLE, \"delay\" DOUBLE)");
        console.execute("INSERT INTO \"fit_pts\" VALUES (0, 0, 10), (1000, 0, 20)");
        panel = new FitPanel();
        panel.sourceBox.setSelectedItem("fit_pts");
        panel.xColumnBox.setSelectedValue("px");
        panel.yColumnBox.setSelectedValue("py");
        panel.valueColumnBox.setSelectedValue("delay");
        panel.enableBox.setSelected(true);
        data = new DataSet();
        // Both columns go under the "traces" group, where cell() later looks up the panel's output
        // columns by name.
        int x = data.getSchema().addColumn("traces", "x", ColumnType.Double);
        int y = data.getSchema().addColumn("traces", "y", ColumnType.Double);
        for (double px : new double[] { 0, 500 }) {
            // newRecord appends the record to the data set; its values are filled through
            // getValues.
            Record r = data.newRecord().getValues();
            r.setDouble(x, px);
            r.setDouble(y, 0);
        }
    }

    @AfterEach
    void drop() throws Exception {
        console.execute("DROP TABLE \"fit_pts\"");
    }

    double cell(int row, String column) throws Exception {
        // The column index is looked up on each call, so columns that plotData or plotWeighted add
        // after setUp, such as "weight" and "fit", are found.
        return data.getRecord(row).getValues().getDouble(data.getSchema().getColumnIndex("traces", column));
    }

    // Gaussian kriging (range 200, smoothing nugget 1 %) of the residuals: -5 / 1.01 at the first sample, 0 midway;
    // value = base 500 - 2000 w / scale 10000
    @Test
    void plotDataWritesTheKrigedWeightAndValue() throws Exception {
        panel.plotData(data, "fit");
        assertEquals(-5 / 1.01, cell(0, "weight"), 1e-4);
        // Worked: the weight is -5 / 1.01 ≈ -4.9505, so the value is 500 + 2000 * 4.9505 / 10000 ≈
        // 500.990.
        assertEquals(500 + 2000 * 5 / 1.01 / 10000, cell(0, "fit"), 1e-4);
        assertEquals(500.0, cell(1, "fit"), 1e-4);
        // In mode index 2 the weight is added to the base of 500 as it stands, giving 500 - 4.9505
        // ≈ 495.05.
        panel.modeSelector.setSelectedIndex(2);
        panel.plotData(data, "fit");
        assertEquals(500 - 5 / 1.01, cell(0, "fit"), 1e-4);
    }

    // kernel-weighted table values: at (0,0) the first sample dominates (delay 10, residual -5)
    @Test
    void plotWeightedAveragesTheTable() throws Exception {
        panel.plotData(data, "fit");
        panel.plotWeighted(data, "avg");
        // plotWeighted also copies the table's value column, here "delay", into the records.
        assertEquals(10.0, cell(0, "delay"), 1e-6);
        assertEquals(-5.0, cell(0, "weight"), 1e-6);
        assertEquals(501.0, cell(0, "avg"), 1e-6);
    }

    @Test
    void disabledItMarksTheSeriesMissingAndTellsItsController() throws Exception {
        int[] told = { 0 };
        // The listener is kept in a local so that it stays strongly reachable while the panel
        // fires.
        PairVisitor keep = (source, value) -> told[0]++; // listener lists hold their listeners weakly
        panel.getController().addListener(keep);
        panel.enableBox.doClick();
        panel.applyButton.doClick();
        // Toggling the enable box and then applying give two notifications between them.
        assertEquals(2, told[0]);
        panel.plotWeighted(data, "avg");
        // -9999 is the value written for a missing series.
        assertEquals(-9999.0, cell(0, "avg"), 0);
        // The fence keeps the listener from being collected before the clicks above have reached
        // it.
        java.lang.ref.Reference.reachabilityFence(keep);
    }
}

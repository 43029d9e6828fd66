/*
 * Tests SettingsDialog2, which fills a column of the primary table from the nearest point of
 * another table whose value passes a threshold. setUp rebuilds a two-row primary table with x, y
 * and an empty depth column and saves it to the console's database, then creates the three-point
 * table sd_pts. clear drops both tables and empties the cached table map, so each test's
 * getPrimaryTable starts from the new database rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsDialog2Test {

    Console console = AppContext4.getInstance().getConsole();
    Table primary;

    // primary points (1,0) and (90,0) with a depth column; other points (0,0) z 1, (10,0) z 7, (100,0) z 9
    @BeforeEach
    void setUp() throws Exception {
        console.execute("DROP TABLE IF EXISTS \"primary\"");
        // The cached tables are cleared before getPrimaryTable so it does not hand back a table
        // left by an earlier test.
        AppContext4.getInstance().tables.clear();
        primary = AppContext4.getInstance().getPrimaryTable();
        for (String c : new String[] { "x", "y", "depth" }) primary.addColumn(c, ColumnType.Double);
        for (double x : new double[] { 1, 90 }) {
            int row = primary.addRow();
            primary.setDouble(row, 0, x);
            // Depth is never set here, so it starts missing, as anUnknownModeWritesNothing checks.
            primary.setDouble(row, 1, 0);
        }
        console.save(primary, "primary");
        console.execute("CREATE TABLE \"sd_pts\" (\"px\" DOUBLE, \"py\" DOUBLE, \"pz\" DOUBLE)");
        console.execute("INSERT INTO \"sd_pts\" VALUES (0, 0, 1), (10, 0, 7), (100, 0, 9)");
    }

    @AfterEach
    void clear() throws Exception {
        console.execute("DROP TABLE \"primary\"; DROP TABLE \"sd_pts\"");
        AppContext4.getInstance().tables.clear();
    }

    // each primary point takes the z of the nearest other point with z at least 5, stored in the catalog too
    @Test
    void okWritesTheNearestValuesAboveTheThreshold() throws Exception {
        SettingsDialog2 dialog = new SettingsDialog2("primary");
        dialog.typeSelector.setSelectedValue("depth");
        dialog.nameSelector.setSelectedItem("sd_pts");
        dialog.xSelector.setSelectedValue("px");
        dialog.ySelector.setSelectedValue("py");
        dialog.zSelector.setSelectedValue("pz");
        dialog.valueField.setText("5");
        dialog.okButton.doClick();
        // Point (1,0): (0,0) is nearer but its z of 1 is under 5, so (10,0) at distance 9 wins
        // over (100,0) at 99 and gives 7. Point (90,0): (100,0) at 10 beats (10,0) at 80 and gives
        // 9.
        assertEquals(7.0, primary.getDouble(0, 2), 1e-9);
        assertEquals(9.0, primary.getDouble(1, 2), 1e-9);
        // Querying the database rather than the in-memory table shows the value was saved too.
        Table stored = console.query("primary", "SELECT \"depth\" FROM \"primary\"", ColumnNames.DEFAULT);
        assertEquals(7.0, stored.getDouble(0, 0), 1e-9);
        // A successful apply also disposed the dialog.
        assertFalse(dialog.isDisplayable());
    }

    // a mode naming no program table fails without writing
    @Test
    void anUnknownModeWritesNothing() throws Exception {
        SettingsDialog2 dialog = new SettingsDialog2("other");
        dialog.typeSelector.setSelectedValue("depth");
        assertFalse(dialog.applyChanges());
        assertTrue(primary.isMissing(0, 2));
    }
}

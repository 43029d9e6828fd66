/*
 * Checks that GridMath.loadTable keeps only rows with x, y and time set and adds the time less its
 * mean as a column "t", returning null for an unknown table. Another test checks the Map menu's
 * times item grids those times onto the project grid. Each test starts with a new "times" table
 * and a cleared grid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GridMathTest {

	@BeforeEach
	void setUp() throws Exception {
		// Clearing the grid makes the menu action build a new one for this test.
		AppContext4.getInstance().grid = null;
		// The third row has no time, so loadTable leaves it out.
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"times\"; CREATE TABLE \"times\" (\"x\" DOUBLE, \"y\" DOUBLE, \"time\" DOUBLE);"
				+ "INSERT INTO \"times\" VALUES (0, 0, 0), (1000, 0, 20), (500, 0, NULL)");
	}

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"times\"");
		app.grid = null;
	}

	@Test
	void loadTableKeepsRowsWithAllThreeValuesAndRemovesTheMeanTime() throws Exception {
		Table table = GridMath.loadTable("times", "x", "y", "time");
		assertEquals(2, table.getRowCount());
		assertEquals(1000.0, table.getDouble(1, table.indexOfColumn("x")));
		// The mean of 0 and 20 is 10, so the first row's t is 0 - 10 = -10.
		assertEquals(-10.0, table.getDouble(0, table.indexOfColumn("t")), 1e-6);
		assertEquals(20.0, table.getDouble(1, table.indexOfColumn("time")));
		// A table that does not exist gives null rather than an exception.
		assertNull(GridMath.loadTable("none", "x", "y", "time"));
	}

	@Test
	void theMapMenuGridsTheTimesOntoTheProjectGridAtTheSurfaceVelocity() {
		MapMenu menu = new MapMenu(new JMenuBar());
		menu.actionPerformed(new ActionEvent(menu.timesItem, 0, ""));
		Grid grid = AppContext4.getInstance().getGrid();
		// times 0 and 20 less their mean, times -2000 / 2000 m/s: +10 at the first point, -10 at the second
		assertEquals(20.0, grid.valueAt(0, 0) - grid.valueAt(1000, 0), 0.01);
		// The value midway equals the mean of the two ends, as expected of a linear gradient
		// between them.
		assertEquals(0.0, grid.valueAt(0, 0) + grid.valueAt(1000, 0) - 2 * grid.valueAt(500, 0), 0.1);
	}
}

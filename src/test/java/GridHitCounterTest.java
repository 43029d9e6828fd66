/*
 * Checks that GridHitCounter counts traces at their midpoints on the project grid, through the Map
 * menu and directly. Traces can be limited to an offset range and, when asked, those of weight 0
 * are left out. The shared tables are rebuilt before and dropped after each test through
 * GridIndicatorTest.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GridHitCounterTest {

	@BeforeEach
	void setUp() throws Exception {
		GridIndicatorTest.createTables();
	}

	@AfterEach
	void tearDown() throws Exception {
		GridIndicatorTest.dropTables();
	}

	@Test
	void theMapMenuCountsTheTracesOfEachCellOnTheProjectGrid() throws Exception {
		MapMenu menu = new MapMenu(new JMenuBar());
		menu.actionPerformed(new ActionEvent(menu.hitCountItem, 0, ""));
		// The grid is indexed [x cell][y cell], with cells of 25.
		float[][] counts = AppContext4.getInstance().getGrid().getValues();
		assertEquals(1f, counts[0][2]); // midpoint (0, 50) in cells of 25
		assertEquals(1f, counts[2][2]);
		// Trace 1-1 runs from (100, 0) to (100, 100), so its midpoint (100, 50) falls in cell
		// [4][2].
		assertEquals(1f, counts[4][2]);
		assertEquals(0f, counts[0][0]);
	}

	@Test
	void onlyOffsetsInTheRangeAndWeightedTracesWhenAskedAreCounted() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		// Only trace 1-1, whose first point is 1, gets weight 0.
		app.getConsole().execute("ALTER TABLE \"traces\" ADD COLUMN \"weight\" DOUBLE DEFAULT 1; UPDATE \"traces\" SET \"weight\" = 0 WHERE \"first\" = 1");
		// Clearing the cached data table makes the next getDataTable reload it with the new weight
		// column.
		app.dataTable = null;
		Grid grid = app.createGrid();
		// The range 120 to 200 keeps only the diagonal trace 0-1, whose midpoint (50, 50) is cell
		// [2][2].
		new GridHitCounter(app, 120.0, 200.0, false, grid).scan(app.getDataTable(), GridIndicatorTest.QUIET);
		assertEquals(1f, grid.getValues()[2][2]); // only the diagonal trace, offset 141
		assertEquals(0f, grid.getValues()[0][2]);
		// The grid is zeroed so the second scan's counts stand alone.
		grid.fill(0f);
		new GridHitCounter(app, 0.0, 200.0, true, grid).scan(app.getDataTable(), GridIndicatorTest.QUIET);
		assertEquals(1f, grid.getValues()[0][2]);
		assertEquals(0f, grid.getValues()[4][2]); // weight 0
	}
}

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Builds source, receiver and trace tables shared by several grid tests, and checks that
 * GridIndicator grids a trace column at the trace midpoints. The gridded values go into both point
 * tables and the project grid. Traces farther than the limit, or lacking the named column, add
 * nothing.
 */
class GridIndicatorTest {

	/**
	 * A progress listener that discards all progress and messages, for scans run without a window.
	 */
	static final ProgressListener2 QUIET = new ProgressListener2() {
		public void setProgress(double percent) {
		}

		public void setMessage(String message) {
		}
	};

	@BeforeEach
	void setUp() throws Exception {
		createTables();
	}

	@AfterEach
	void tearDown() throws Exception {
		dropTables();
	}

	// two sources at y 0, two receivers at y 100; traces 0-0 (1000 m/s), 1-1 (3000 m/s) and 0-1 (no value yet)
	static void createTables() throws Exception {
		// Dropping first lets setup succeed even when an earlier test left the tables behind.
		dropTables();
		AppContext4.getInstance().getConsole().execute("CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"primary\" VALUES (0, 0), (100, 0);"
				+ "CREATE TABLE \"secondary\" (\"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"secondary\" VALUES (0, 100), (100, 100);"
				+ "CREATE TABLE \"traces\" (\"first\" INT, \"second\" INT, \"velocity\" DOUBLE);"
				+ "INSERT INTO \"traces\" VALUES (0, 0, 1000), (1, 1, 3000), (0, 1, -1)");
	}

	static void dropTables() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; DROP TABLE IF EXISTS \"traces\"");
		// The context caches tables, the data table and the grid, so all are reset to make the
		// next test read the new tables.
		app.tables.clear();
		app.dataTable = null;
		app.grid = null;
	}

	@Test
	void theMapMenuGridsTheTraceColumnAtTheMidpointsAndWritesItIntoBothPointTables() throws Exception {
		MapMenu menu = new MapMenu(new JMenuBar());
		menu.actionPerformed(new ActionEvent(menu.indicatorItem, 0, ""));
		Console console = AppContext4.getInstance().getConsole();
		Table primary = console.query("p", "SELECT \"gridded\" FROM \"primary\"", ColumnNames.DEFAULT);
		Table secondary = console.query("s", "SELECT \"gridded\" FROM \"secondary\"", ColumnNames.DEFAULT);
		assertEquals(1000.0, primary.getDouble(0, 0), 1e-3); // only the 1000 m/s midpoint lies within 3 cells
		// Receiver 1 at (100, 100) lies nearest the midpoint (100, 50) of the 3000 m/s trace 1-1.
		assertEquals(3000.0, secondary.getDouble(1, 0), 1e-3);
		// (0, 50) is the midpoint of trace 0-0, whose velocity is 1000.
		assertEquals(1000.0, AppContext4.getInstance().getGrid().valueAt(0, 50), 1e-3);
	}

	@Test
	void tracesFartherThanTheLimitOrWithoutTheColumnAreLeftOut() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		Grid grid = app.createGrid();
		GridIndicator far = new GridIndicator(app.getDataTable(), "velocity", "g", 50.0, 0.0, grid);
		far.scan(app.getDataTable(), QUIET);
		assertEquals(0.0, grid.valueAt(0, 50)); // offsets of 100 exceed 50: nothing gridded
		GridIndicator none = new GridIndicator(app.getDataTable(), "absent", "g", 5000.0, 0.0, grid);
		none.scan(app.getDataTable(), QUIET);
		// A column the data table lacks leaves the grid as it was.
		assertEquals(0.0, grid.valueAt(0, 50));
	}
}

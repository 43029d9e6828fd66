import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GridHitCounterTest {

	static final ProgressListener2 QUIET = new ProgressListener2() {
		public void setProgress(double percent) {
		}

		public void setMessage(String message) {
		}
	};

	@BeforeEach
	void setUp() throws Exception {
		// two sources at y 0, two receivers at y 100; traces 0-0 (1000 m/s), 1-1 (3000 m/s) and 0-1 (no value yet)
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"primary\" VALUES (0, 0), (100, 0);"
				+ "CREATE TABLE \"secondary\" (\"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"secondary\" VALUES (0, 100), (100, 100);"
				+ "CREATE TABLE \"traces\" (\"first\" INT, \"second\" INT, \"velocity\" DOUBLE);"
				+ "INSERT INTO \"traces\" VALUES (0, 0, 1000), (1, 1, 3000), (0, 1, -1)");
		app.dataTable = null;
		app.tables.clear();
		app.grid = null;
	}

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; DROP TABLE IF EXISTS \"traces\"");
		app.tables.clear();
		app.dataTable = null;
		app.grid = null;
	}

	@Test
	void theMapMenuCountsTheTracesOfEachCellOnTheProjectGrid() throws Exception {
		MapMenu menu = new MapMenu(new JMenuBar());
		menu.actionPerformed(new ActionEvent(menu.hitCountItem, 0, ""));
		float[][] counts = AppContext4.getInstance().getGrid().getValues();
		assertEquals(1f, counts[0][2]); // midpoint (0, 50) in cells of 25
		assertEquals(1f, counts[2][2]);
		assertEquals(1f, counts[4][2]);
		assertEquals(0f, counts[0][0]);
	}

	@Test
	void onlyOffsetsInTheRangeAndWeightedTracesWhenAskedAreCounted() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("ALTER TABLE \"traces\" ADD COLUMN \"weight\" DOUBLE DEFAULT 1; UPDATE \"traces\" SET \"weight\" = 0 WHERE \"first\" = 1");
		app.dataTable = null;
		Grid grid = app.createGrid();
		new GridHitCounter(app, 120.0, 200.0, false, grid).scan(app.getDataTable(), QUIET);
		assertEquals(1f, grid.getValues()[2][2]); // only the diagonal trace, offset 141
		assertEquals(0f, grid.getValues()[0][2]);
		grid.fill(0f);
		new GridHitCounter(app, 0.0, 200.0, true, grid).scan(app.getDataTable(), QUIET);
		assertEquals(1f, grid.getValues()[0][2]);
		assertEquals(0f, grid.getValues()[4][2]); // weight 0
	}
}

/*
 * Builds "traces" tables through the console and runs TrendGridTask, once through MapMenu and once
 * directly. It checks the offset the map painter projects and two cases that fail. tearDown drops
 * the table, clears dataTable and empties the map painter.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TrendGridTaskTest {

	// traces at one map point with offsets 0..2900 and velocities 1500 + 0.5 * offset
	static void traces(int count) throws Exception {
		AppContext4 app = AppContext4.getInstance();
		// MOD(X, 30) cycles the offsets through 0, 100 … 2900 and velocities 1500 + 50 * k. With
		// 4000 rows each offset comes about 133 times; with 500 rows, about 16 times.
		app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"traces\" AS SELECT 0.0 AS \"x\", 0.0 AS \"y\", MOD(X, 30) * 100.0 AS \"offset\","
				+ " 1500 + MOD(X, 30) * 50.0 AS \"velocity\" FROM SYSTEM_RANGE(1, " + count + ")");
		app.dataTable = null;
	}

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		app.dataTable = null;
		app.mapPainter().clear();
	}

	@Test
	void theMapMenuRunsTheTaskAndTheMapGetsTheTrendOfTheCell() throws Exception {
		traces(4000);
		MapMenu menu = new MapMenu(new JMenuBar());
		menu.actionPerformed(new ActionEvent(menu.trendItem, 0, ""));
		// 1000 m at 2000 m/s
		assertEquals(500.0, AppContext4.getInstance().mapPainter().projectOffset(0, 0, 1000f, true), 25.0);
	}

	@Test
	void tooFewTracesInEveryCellFailTheTask() throws Exception {
		traces(500);
		TrendGridTask task = new TrendGridTask();
		assertFalse(task.execute(new ProgressTracker()));
		// With 500 traces, execute returns false and failed is set.
		assertTrue(task.failed);
	}

	@Test
	void aFailedWeightingPassFailsTheTask() throws Exception {
		traces(4000);
		AppContext4.getInstance().getConsole().execute("INSERT INTO \"traces\" VALUES (0, 0, -1000, 2000)"); // offset out of the bins
		// One row outside the bins is enough to fail the task, even alongside 4000 good traces.
		assertFalse(new TrendGridTask().execute(new ProgressTracker()));
	}
}

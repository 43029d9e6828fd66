/*
 * Tests the Simulation menu's items against a primary table created in the console's database.
 * analyze fills result0 for each row, calibrate asks for a column name and writes residuals,
 * simulate runs a queued simulation into the input data, and chart, picks and module open their
 * windows. Items that block on a dialog are clicked from a background thread through ToolsMenuTest
 * helpers, answered, then joined.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SimulationMenuTest {

	AppContext4 app = AppContext4.getInstance();
	SimulationMenu menu = new SimulationMenu(new JMenuBar());

	// one layer: rows A (0, 0) and B (10, 0) measured, row C (5, 0) marked "use" (filled from the others)
	@BeforeEach
	void setUp() throws Exception {
		// The cached tables are cleared so primary is read again from the new database table.
		app.tables.clear();
		app.getConsole().execute("CREATE TABLE \"primary\" (\"level1\" DOUBLE, \"use\" BOOLEAN, \"x\" DOUBLE, \"y\" DOUBLE, "
				+ "\"pressure0\" DOUBLE, \"density0\" DOUBLE, \"pressure1\" DOUBLE, \"density1\" DOUBLE, \"width1\" DOUBLE)");
		app.getConsole().execute("INSERT INTO \"primary\" VALUES (1, FALSE, 0, 0, 10, 1, 4, 3, 2000), "
				+ "(1, FALSE, 10, 0, 10, 1, 6, 2, 1000), (1, TRUE, 5, 0, 10, 1, 6, 2, 1000)");
	}

	@AfterEach
	void tearDown() throws Exception {
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"");
		app.tables.clear();
		app.inputData = null;
		app.outputData = null;
	}

	void analyze() throws Exception {
		// The click blocks on its prompt, so it runs on another thread while answer(null)
		// responds, and join waits up to 10 s.
		Thread click = ToolsMenuTest.clickLater(menu.analyzeItem);
		ToolsMenuTest.answer(null);
		click.join(10000);
	}

	@Test
	void analyzeGivesEachLayerItsSlopeAndFillsTheMarkedRowsByDistanceWeights() throws Exception {
		analyze();
		Table saved = app.getConsole().query("primary", "SELECT \"result0\" FROM \"primary\" ORDER BY _ROWID_", ColumnNames.DEFAULT);
		// slope = dp d / sqrt(dp^2 + d^2 w^2), w the width in km
		assertEquals(18 / Math.sqrt(72), saved.getDouble(0, 0), 1e-9);
		assertEquals(8 / Math.sqrt(20), saved.getDouble(1, 0), 1e-9);
		// C at (5,0) is equally far from A and B, so the distance weights give the plain mean.
		assertEquals((18 / Math.sqrt(72) + 8 / Math.sqrt(20)) / 2, saved.getDouble(2, 0), 1e-9);
	}

	@Test
	void calibrateWritesTheResidualsIntoTheChosenColumnOnlyWhenNamed() throws Exception {
		analyze();
		Thread click = ToolsMenuTest.clickLater(menu.calibrateItem);
		InputSettings input = ToolsMenuTest.window(InputSettings.class);
		SwingUtilities.invokeAndWait(() -> {
			input.columnField.setText("");
			input.okButton.doClick();
		});
		// An empty column name keeps the dialog open.
		assertTrue(input.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			input.columnField.setText("residual");
			input.rateField.setText("2");
			input.pressureField.setText("20");
			input.okButton.doClick();
		});
		click.join(10000);
		Table saved = app.getConsole().query("primary", "SELECT \"residual\" FROM \"primary\" ORDER BY _ROWID_", ColumnNames.DEFAULT);
		// Row A: 1000 * (20 - 4) / 2 = 8000, minus 1000 * 6 over its slope.
		assertEquals(1000 * (20 - 4) / 2.0 - 1000 * 6 / (18 / Math.sqrt(72)), saved.getDouble(0, 0), 1e-6);
	}

	@Test
	void simulateRunsTheQueuedSimulationAndShowsItsGather() throws Exception {
		Thread click = ToolsMenuTest.clickLater(menu.simulateItem);
		ToolsMenuTest.answer(null);
		click.join(20000);
		assertEquals(12, app.inputData.getRecordCount());
		// the first trace, 100 m out, reflects from 200 m down at sqrt(0.2^2 + 0.05^2) s: sample 103 of 2 ms
		float[] trace = new float[SimulationConfig.SAMPLES];
		app.inputData.getRecord(0).getReading().copyTo(trace);
		int peak = 0;
		for (int k = 0; k < trace.length; k++) if (trace[k] > trace[peak]) peak = k;
		// sqrt(0.04 + 0.0025) = 0.2062 s, and 0.2062 / 0.002 rounds to sample 103.
		assertEquals(103, peak);
	}

	@Test
	void chartPicksAndModuleOpenTheirWindows() throws Exception {
		SwingUtilities.invokeAndWait(menu.chartItem::doClick);
		SwingUtilities.invokeAndWait(ToolsMenuTest.window(ChartDialog.class)::dispose);
		Thread click = ToolsMenuTest.clickLater(menu.picksItem);
		ConfigDialog picks = ToolsMenuTest.window(ConfigDialog.class);
		SwingUtilities.invokeAndWait(picks::dispose);
		click.join(10000);
		SwingUtilities.invokeAndWait(menu.moduleItem::doClick);
		// The module window opens with two tabs.
		assertEquals(2, ToolsMenuTest.view(DataModule.class).getTabCount());
	}
}

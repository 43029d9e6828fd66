/*
 * Tests that running a launched sweep simulator as the application task produces one gather for
 * each secondary point, using the range, cutoff and span typed into its panel.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SweepSimulatorTest {

	@BeforeEach
	@AfterEach
	void clear() throws Exception {
		AppContext4.getInstance().sequence.modules.clear();
		// Removes every stored key that starts with sweep, so that the panel opens with its
		// defaults.
		for (String key : Prefs.node.keys()) if (key.startsWith("sweep")) Prefs.node.remove(key);
	}

	@Test
	void theRunOfTheLaunchedSourceMakesOneGatherPerSecondaryPointFromItsPanelsSettings() throws Exception {
		SweepSimulator sim = (SweepSimulator) AbstractResultViewTest.launch(SweepSimulator.class);
		sim.rangeField.setText("10000");
		sim.cutoffField.setText("500");
		sim.spanField.setText("2000");
		ProgressTracker progress = new ProgressTracker();
		AppContext4 app = AppContext4.getInstance();
		// The run reports success, and the progress tracker reaches 100 by its end.
		assertTrue(app.task.run(progress));
		// secondary points every 50 m from 25 to 9975; the last gather holds the primary points 9500..10000
		assertEquals(200, sim.index);
		assertEquals(100.0, progress.progress, 0.01);
		assertEquals(11, app.outputData.getRecordCount());
		// Each record is 500 samples long, the value typed in the cutoff field.
		assertEquals(500, app.outputData.getRecord(0).getReading().getLength());
		// The first output record sits at source x 9975, the last secondary point.
		assertEquals(9975.0, app.outputData.getRecord(0).getValues().getDouble(app.outputData.getSchema().getColumnIndex("source", "x")));
	}
}

/*
 * Launches SequenceTask and runs app.task over a "traces" table built through the console, in Bin,
 * random, single-step and sequential modes. clear runs before and after each test. It empties the
 * sequence modules, drops the table, resets the data and removes the two sequence prefs, so
 * choices made through the combo and checkbox don't carry over.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SequenceTaskTest {

	@BeforeEach
	@AfterEach
	void clear() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.sequence.modules.clear();
		app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		app.resetData();
		Prefs.node.remove("sequenceMode");
		Prefs.node.remove("sequenceRandom");
	}

	static void traces() throws Exception {
		// Station 1 has one trace, station 2 has three and station 3 has one (amp 4). The rows are
		// not in station order.
		AppContext4.getInstance().getConsole().execute("CREATE TABLE \"traces\" (\"station\" INTEGER, \"amp\" DOUBLE PRECISION); "
				+ "INSERT INTO \"traces\" VALUES (2, 1), (1, 2), (2, 3), (3, 4), (2, 5)");
	}

	@Test
	void inBinModeTheLaunchedSourceRunsTheTraceTableThroughTheSequenceOneStationAtATime() throws Exception {
		traces();
		AppContext4 app = AppContext4.getInstance();
		SequenceTask source = (SequenceTask) AbstractResultViewTest.launch(SequenceTask.class);
		source.mCombo.setSelectedItem("Bin");
		ProgressTracker progress = new ProgressTracker();
		assertTrue(app.task.run(progress));
		// stations 1, 2 and 3 were read, the last one holds one trace
		assertEquals(4, source.staPtr);
		assertEquals(5, source.getProcessed());
		assertEquals(100.0, progress.progress, 1e-9);
		assertEquals(1, app.outputData.getRecordCount());
		assertEquals(4.0, app.outputData.getRecord(0).getValues().getDouble(app.outputData.getSchema().getColumnIndex("traces", "amp")));
	}

	@Test
	void aRunInRandomOrderAndASingleStepOnGriddedDataLeaveTheTracesInTableOrder() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("CREATE TABLE \"traces\" (\"inline\" INTEGER, \"crossline\" INTEGER, \"amp\" DOUBLE PRECISION); "
				+ "INSERT INTO \"traces\" VALUES (1, 1, 1), (1, 2, 2), (1, 1, 3)");
		SequenceTask source = (SequenceTask) AbstractResultViewTest.launch(SequenceTask.class);
		source.cbRandom.setSelected(true);
		source.mCombo.setSelectedItem("Bin");
		assertTrue(app.task.run(new ProgressTracker()));
		assertEquals(3, source.getProcessed());
		// On inline/crossline data the random box does not leave app.random set.
		assertFalse(app.random);
		SequenceTask.singleStep = true;
		try {
			assertTrue(app.task.run(new ProgressTracker()));
		} finally {
			// singleStep is static, so it is reset in finally to keep it from staying on for later
			// runs.
			SequenceTask.singleStep = false;
		}
		assertFalse(app.random);
		assertEquals(2, source.getBuffer().getRecordCount());
	}

	@Test
	void sequentialModeReadsUpTo1000TracesAPartAndWithoutTracesThereIsNothingToRun() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		AbstractResultViewTest.launch(SequenceTask.class);
		// With no traces table there is nothing to run, and run returns false.
		assertFalse(app.task.run(new ProgressTracker()));
		traces();
		app.resetData();
		assertTrue(ProgressPanelTest.runQueued(app.task));
		// Five traces are fewer than 1000, so one queued run brings all of them into outputData.
		assertEquals(5, app.outputData.getRecordCount());
	}
}

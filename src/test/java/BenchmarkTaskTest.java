/*
 * Checks the benchmark task's settings and its run. Writing the settings records the two loop
 * sizes and the path of a job record that sits under the cache folder of the configured data
 * folder and starts out queued. A run with small loops finishes, and a run with the cancel flag
 * set returns false.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BenchmarkTaskTest {

	@TempDir
	Path dir;

	@Test
	void theSettingsHoldALoopSizeEachAndTheRecordsPath() throws Exception {
		// The data folder points at the temporary folder, so the job record is written inside it.
		Prefs.put("dataFolder", dir.toString());
		try {
			BenchmarkTask task = new BenchmarkTask();
			BenchmarkTask.writeSettings(task);
			File record = new File(task.settings.getString("recordPath", ""));
			assertEquals("benchmark.job", record.getName());
			// The record lies two levels below the cache folder: its parent is a folder inside
			// cache.
			assertEquals(dir.resolve("cache").toFile(), record.getParentFile().getParentFile());
			assertEquals(ColumnIndex.Queued, ExecutionRecord.load(record.getPath()).getStatus());
			assertEquals(2000, task.settings.getInt("outerLoops", 0));
			assertEquals(1000000, task.settings.getInt("innerLoops", 0));
		} finally {
			// Removing the preference keeps later tests from using a temporary folder that has
			// already been deleted.
			Prefs.node.remove("dataFolder");
		}
	}

	@Test
	void runsItsLoopsUnlessStopped() throws Exception {
		BenchmarkTask task = new BenchmarkTask();
		// Small loop sizes (5 by 100) keep the queued run short.
		task.settings.setInt("outerLoops", 5);
		task.settings.setInt("innerLoops", 100);
		assertTrue(ProgressPanelTest.runQueued(task));
		task.cancelled = true;
		// With the cancel flag already set, the run returns false.
		assertFalse(task.run(new ProgressTracker()));
	}
}

/*
 * Runs tasks through WorkerThread and reads back the ExecutionRecord it saves to a file. A
 * successful run records its last message and a start time, a failing run records the thrown
 * exception, and a run cancelled before start is recorded as halted.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkerThreadTest {

	@TempDir
	Path dir;

	ExecutionRecord run(Task task, boolean cancel) throws Exception {
		String path = dir.resolve("j.job").toString();
		ExecutionRecord record = new ExecutionRecord();
		record.jobId = "j";
		WorkerThread worker = new WorkerThread(task, new ReportWriter(), record, path);
		// Cancellation is set before start, so the worker begins already cancelled.
		if (cancel) worker.getCanceller().setCancelled(true);
		assertEquals("j", worker.getJobId());
		worker.start();
		// Waits up to 5 s, then reads the record from the file the worker wrote, not from the
		// object passed in.
		worker.join(5000);
		return ExecutionRecord.load(path);
	}

	@Test
	void aJobRecordsItsProgressAndEnd() throws Exception {
		ExecutionRecord done = run(new Task() {
			@Override
			public boolean execute(ProgressListener progress) {
				progress.setMessage("half");
				return true;
			}
		}, false);
		assertEquals(ColumnIndex.FinishedSuccess, done.getStatus());
		assertEquals("half", done.getMessage());
		assertTrue(done.getStartTime().getTime() > 0);
	}

	@Test
	void aFailingOrStoppedJobSaysSo() throws Exception {
		ExecutionRecord failed = run(new Task() {
			@Override
			public boolean execute(ProgressListener progress) throws Exception {
				throw new Exception("boom");
			}
		}, false);
		assertEquals(ColumnIndex.FinishedFailure, failed.getStatus());
		assertEquals("boom", failed.getError().getMessage());
		BenchmarkTask benchmark = new BenchmarkTask();
		// A BenchmarkTask cancelled in advance ends as FinishedHalted rather than as a success.
		ExecutionRecord halted = run(benchmark, true);
		assertEquals(ColumnIndex.FinishedHalted, halted.getStatus());
	}
}

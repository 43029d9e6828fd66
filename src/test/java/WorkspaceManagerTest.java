/*
 * Checks WorkspaceManager, the singleton that keeps a job's files (.job record, .cfg settings,
 * .lock) in a jobs folder under its root. It also launches task classes by name for a job, lists
 * and removes jobs by status, checks command-line arguments and looks for an archive near a
 * folder. Each test gets a fresh instance rooted in a temporary folder; queue writes a job's
 * files, and finish waits for the job's worker and reloads its record.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkspaceManagerTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() {
		// Clearing the static instance makes getInstance build a new manager, so no root or job
		// carries over from another test.
		WorkspaceManager.instance = null;
		WorkspaceManager.getInstance().setCustomRoot(dir.toString());
	}

	@AfterEach
	void tearDown() throws Exception {
		WorkspaceManager manager = WorkspaceManager.getInstance();
		// The backend may be null; when it exists, its timer is cancelled so it does not keep
		// running after the test.
		if (manager.backend != null) manager.backend.timer.cancel();
		WorkspaceManager.instance = null;
	}

	// writes a job's record (state) and settings (a quick benchmark: outer x inner loops) to the work folder
	static ExecutionRecord queue(String id, ColumnIndex state, int outer) throws Exception {
		WorkspaceManager manager = WorkspaceManager.getInstance();
		ExecutionRecord record = new ExecutionRecord();
		record.jobId = id;
		record.label = "job " + id;
		record.status = state;
		ExecutionRecord.save(manager.getDataFilePath(id), record);
		ReportWriter settings = new ReportWriter();
		settings.setInt("outerLoops", outer);
		settings.setInt("innerLoops", 10);
		settings.save(manager.getConfigFilePath(id));
		return record;
	}

	static ExecutionRecord finish(String id) throws Exception {
		WorkspaceManager manager = WorkspaceManager.getInstance();
		// Waits up to 10 s for the job's worker before loading the record from disk.
		manager.getEventSink().getWorker(id).join(10000);
		return ExecutionRecord.load(manager.getDataFilePath(id));
	}

	@Test
	void theCommandLineRunsTheNamedJob() throws Exception {
		queue("job1", ColumnIndex.Queued, 3);
		// The command line names the task class and the job. The benchmark of 3 × 10 loops runs to
		// 100 % progress and stamps an end time.
		Main.main(new String[] { "-name", "BenchmarkTask", "-target", "job1" });
		ExecutionRecord done = finish("job1");
		assertEquals(ColumnIndex.FinishedSuccess, done.getStatus());
		assertEquals(100.0, done.getProgress(), 1e-9);
		assertTrue(done.getEndTime().getTime() > 0);
	}

	@Test
	void launchNeedsTheJobFilesAndATaskClass() throws Exception {
		WorkspaceManager manager = WorkspaceManager.getInstance();
		// launchTask refuses a job with no files, the class name Option, and a job whose settings
		// file has been deleted.
		assertThrows(Exception.class, () -> manager.launchTask("none", "BenchmarkTask"));
		queue("job2", ColumnIndex.Queued, 1);
		assertThrows(Exception.class, () -> manager.launchTask("job2", "Option"));
		new File(manager.getConfigFilePath("job2")).delete();
		assertThrows(Exception.class, () -> manager.launchTask("job2", "BenchmarkTask"));
	}

	@Test
	void commandLineRules() {
		WorkspaceManager manager = WorkspaceManager.getInstance();
		String[] args = { "-source", "log.txt", "-name", "Task", "-target", "7" };
		// -name alone, an empty array and null are all rejected; parseSourceArg returns the value
		// that follows -source.
		assertTrue(manager.isValidArgs(args));
		assertEquals("log.txt", manager.parseSourceArg(args));
		assertFalse(manager.isValidArgs(new String[] { "-name", "Task" }));
		assertFalse(manager.isValidArgs(new String[0]));
		assertFalse(manager.isValidArgs(null));
	}

	@Test
	void aJobsFilesHaveTheirOwnNamesInTheWorkFolder() throws Exception {
		WorkspaceManager manager = WorkspaceManager.getInstance();
		String work = dir.resolve("jobs").toString() + File.separator;
		assertEquals(work + "a.job", manager.getDataFilePath("a"));
		assertEquals(work + "a.cfg", manager.getConfigFilePath("a"));
		assertEquals(work + "a.lock", manager.getLockFilePath("a"));
		// createUniqueName makes a new directory in the cache folder under the data folder taken
		// from Prefs; the setting is removed in finally so other tests do not inherit it.
		Prefs.put("dataFolder", dir.toString());
		try {
			String unique = manager.createUniqueName();
			assertTrue(new File(unique).isDirectory());
			assertEquals(dir.resolve("cache").toString(), new File(unique).getParent());
		} finally {
			Prefs.node.remove("dataFolder");
		}
	}

	@Test
	void listsAndRemovesJobs() throws Exception {
		WorkspaceManager manager = WorkspaceManager.getInstance();
		queue("a", ColumnIndex.FinishedSuccess, 1);
		queue("b", ColumnIndex.Queued, 1);
		assertEquals(2, manager.listAll().size());
		// listByFilter returns job ids; removing the finished job deletes its .job file and leaves
		// one job.
		assertEquals("b", manager.listByFilter(ColumnIndex.Queued).get(0));
		assertEquals("job a", manager.loadItem("a").getLabel());
		manager.removeAll(manager.listByFilter(ColumnIndex.FinishedSuccess));
		assertEquals(1, manager.listAll().size());
		assertFalse(new File(manager.getDataFilePath("a")).exists());
	}

	@Test
	void findsAnArchiveInItsFolderOrTwoLevelsUp() throws Exception {
		WorkspaceManager manager = WorkspaceManager.getInstance();
		File deep = dir.resolve("x/y").toFile();
		deep.mkdirs();
		new File(dir.toFile(), "data.zip").createNewFile();
		// The archive lies two levels above x/y and is found; a name found nowhere clears isFound
		// and sets lastError.
		manager.locateArchive(deep.getPath(), "data.zip");
		assertTrue(manager.isFound);
		assertEquals(new File(dir.toFile(), "data.zip").getPath(), new File(manager.filePath).getPath());
		manager.locateArchive(deep.getPath(), "other.zip");
		assertFalse(manager.isFound);
		assertNotNull(manager.lastError);
	}
}

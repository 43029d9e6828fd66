/*
 * Tests FileCacheManager, the backend of WorkspaceManager, which scans the job records that
 * WorkspaceManagerTest.queue writes under a temporary root and tells subscribers stored per job
 * name, where the empty name hears of every job, and observers of finished jobs. setUp resets the
 * WorkspaceManager singleton and cancels the backend's timer, so scans run only when a test calls
 * refreshEntries. Further tests cover a record rewritten while a scan is notifying, the removal
 * and cleanup of a running job, and recursive folder deletion.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCacheManagerTest {

	@TempDir
	Path dir;
	WorkspaceManager manager;
	FileCacheManager cache;

	@BeforeEach
	void setUp() throws Exception {
		// clearing the singleton makes getInstance build a manager bound to this test's folder.
		WorkspaceManager.instance = null;
		manager = WorkspaceManager.getInstance();
		manager.setCustomRoot(dir.toString());
		cache = manager.getBackend();
		cache.timer.cancel();
	}

	@AfterEach
	void tearDown() {
		WorkspaceManager.instance = null;
	}

	@Test
	void aScanLoadsChangedRecordsAndTellsTheSubscribers() throws Exception {
		ArrayList<String> all = new ArrayList<>();
		ArrayList<String> onlyB = new ArrayList<>();
		ArrayList<String> finished = new ArrayList<>();
		manager.storeEntry("", (id, old, now) -> all.add(id));
		manager.storeEntry("b", (id, old, now) -> onlyB.add(id));
		manager.addEntry((record, settings) -> finished.add(record.getJobId() + settings.getInt("outerLoops", 0)));
		// the last argument of queue comes back as the outerLoops setting, 4, which the finished
		// observer appends to the job id.
		WorkspaceManagerTest.queue("a", ColumnIndex.Working, 4);
		WorkspaceManagerTest.queue("b", ColumnIndex.Queued, 4);
		cache.refreshEntries();
		assertTrue(all.contains("a") && all.contains("b"));
		assertEquals(1, onlyB.size());
		assertTrue(finished.isEmpty());
		// a job that has just finished: the observers hear of it once, with the job's settings
		Thread.sleep(20);
		WorkspaceManagerTest.queue("a", ColumnIndex.FinishedSuccess, 4);
		cache.refreshEntries();
		// a second scan with no change must not tell the observer again.
		cache.refreshEntries();
		assertEquals(1, finished.size());
		assertEquals("a4", finished.get(0));
		assertEquals("a", cache.getNamesByState(ColumnIndex.FinishedSuccess).get(0));
	}

	@Test
	void aRecordRewrittenDuringAScanIsReloadedByTheNext() throws Exception {
		WorkspaceManagerTest.queue("a", ColumnIndex.Queued, 4);
		manager.storeEntry("a", (id, old, now) -> {
			try {
				// the subscriber rewrites the record only on its first call, when old is null,
				// while the scan is still running.
				if (old == null) WorkspaceManagerTest.queue("a", ColumnIndex.Working, 4);
				Thread.sleep(5);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		cache.refreshEntries();
		// the first scan loaded the Queued state before the rewrite; the second sees the newer
		// file and loads Working.
		cache.refreshEntries();
		assertEquals(ColumnIndex.Working, cache.getEntry("a").getStatus());
	}

	@Test
	void removingARunningJobMarksItAndTheCleanupStopsItAndDeletesItsFiles() throws Exception {
		// a large loop count keeps the benchmark task running through the test.
		WorkspaceManagerTest.queue("run", ColumnIndex.Queued, 100000000);
		manager.launchTask("run", "BenchmarkTask");
		WorkerThread worker = manager.getEventSink().getWorker("run");
		// the pause gives the worker time to start and mark the job Working before the scan.
		Thread.sleep(200);
		cache.refreshEntries();
		assertEquals(ColumnIndex.Working, cache.getEntry("run").getStatus());
		// removal only marks the job: its lock and data files are still there until the cleanup.
		manager.removeByName("run");
		File lock = new File(manager.getLockFilePath("run"));
		assertTrue(lock.exists());
		assertTrue(new File(manager.getDataFilePath("run")).exists());
		// the cleanup stops the worker and deletes the lock and config files.
		cache.cleanOrphanedJobs();
		worker.join(5000);
		assertFalse(worker.isAlive());
		assertFalse(lock.exists());
		assertFalse(new File(manager.getConfigFilePath("run")).exists());
	}

	@Test
	void deleteRecursivelyRemovesAFolderTree() throws Exception {
		File top = dir.resolve("t/u").toFile();
		top.mkdirs();
		new File(top, "f.txt").createNewFile();
		FileCacheManager.deleteRecursively(dir.resolve("t").toFile());
		assertFalse(dir.resolve("t").toFile().exists());
	}
}

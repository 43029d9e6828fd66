import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileBatchSourceTest {

	@TempDir
	Path dir;

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		Prefs.getList("batchFiles").clear();
		Prefs.node.remove("batchSchemaPath");
	}

	// a SEG-Y file of this many traces of 10 IEEE-float samples at 4 ms
	String segy(String name, int traces) throws Exception {
		String path = dir.resolve(name).toString();
		try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
			out.setLength(3600 + traces * 280L);
			out.seek(3216);
			out.writeShort(4000);
			out.seek(3220);
			out.writeShort(10);
			out.seek(3224);
			out.writeShort(5);
		}
		return path;
	}

	@Test
	void theLaunchedSourceRunsTheListedFilesInPartsOf1000TracesAndEachRunStartsAfresh() throws Exception {
		FileBatchSource source = (FileBatchSource) AbstractResultViewTest.launch(FileBatchSource.class);
		source.addFileName(segy("a.sgy", 1200));
		source.addFileName(segy("b.sgy", 300));
		AppContext4 app = AppContext4.getInstance();
		for (int run = 0; run < 2; run++) {
			ProgressTracker progress = new ProgressTracker();
			assertTrue(app.task.run(progress));
			assertEquals(100.0, progress.progress, 1e-9);
			assertEquals(1500, source.samplesRead);
			// parts of 1000 and 200 traces of a.sgy, then the 300 of b.sgy
			assertEquals(300, app.outputData.getRecordCount());
			assertEquals(4f, app.outputData.getRecord(0).getReading().getStep());
		}
	}

	@Test
	void aFileThatIsNoSegyIsLeftOutAndWithoutFilesThereIsNothingToRun() throws Exception {
		FileBatchSource source = (FileBatchSource) AbstractResultViewTest.launch(FileBatchSource.class);
		Task run = AppContext4.getInstance().task;
		assertFalse(run.run(new ProgressTracker()));
		Files.write(dir.resolve("bad.sgy"), new byte[100]);
		source.addFileName(dir.resolve("bad.sgy").toString());
		source.addFileName(segy("c.sgy", 5));
		assertTrue(run.run(new ProgressTracker()));
		assertEquals(5, source.samplesRead);
	}
}

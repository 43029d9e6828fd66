/*
 * Tests ExternalSorter, which sorts the rows of the traces table by a key column into sorted.dat
 * under work/sort_<key> of the dataFolder preference and writes index.dat beside it. setUp fills a
 * six-trace table through FillTaskTest.traces. The first two tests add a ColumnInfo2 giving 4
 * samples per trace; the third adds none and expects the run to fail.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExternalSorterTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		FillTaskTest.traces("\"inline\" INTEGER, \"crossline\" INTEGER", "(5, 1), (3, 2), (5, 0), (1, 9), (3, 2), (5, 1)");
	}

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().afterTraceImport();
	}

	@Test
	void sortsTheTracesByKeyAndIndexesEachKey() throws Exception {
		// traces of 4 samples
		AppContext4.getInstance().getColumns().add(new ColumnInfo2("traces", 4));
		assertTrue(new ExternalSorter("inline", null).run(new ProgressTracker()));
		Path work = dir.resolve("work/sort_inline");
		RandomAccessFile sorted = new RandomAccessFile(work.resolve("sorted.dat").toFile(), "r");
		// records are of equal size, so the length over six gives one record, and each record
		// opens with its key int.
		int size = (int) (sorted.length() / 6);
		int[] keys = new int[6];
		for (int i = 0; i < 6; i++) {
			sorted.seek((long) i * size);
			keys[i] = sorted.readInt();
		}
		sorted.close();
		assertArrayEquals(new int[] { 1, 3, 3, 5, 5, 5 }, keys);
		try (DataInputStream index = new DataInputStream(new FileInputStream(work.resolve("index.dat").toFile()))) {
			// index.dat is expected to hold 1000, the sample count 4 given to ColumnInfo2, the
			// record size and 3, which equals the number of distinct keys 1, 3 and 5.
			assertEquals(1000, index.readInt());
			assertEquals(4, index.readInt());
			assertEquals(size, index.readInt());
			assertEquals(3, index.readInt());
		}
	}

	@Test
	void mergesMoreThan300SegmentsOverALongerEarlierResult() throws Exception {
		AppContext4.getInstance().getColumns().add(new ColumnInfo2("traces", 4));
		Path sorted = Files.createDirectories(dir.resolve("work/sort_inline")).resolve("sorted.dat");
		// an earlier sorted.dat of 100000 bytes, longer than the new result, has to be cut down by
		// the run.
		Files.write(sorted, new byte[100000]);
		ExternalSorter sorter = new ExternalSorter("inline", null) {
			@Override
			public void splitIntoSegments(ProgressListener prog) throws Exception {
				super.splitIntoSegments(prog);
				// 300 copies of the first segment make 301 segments of the six traces.
				for (int i = 0; i < 300; i++) segments.add(segments.get(0).copy());
			}
		};
		assertTrue(sorter.run(new ProgressTracker()));
		// 301 segments of 6 records of 48 bytes each, so the old file's extra bytes are gone.
		assertEquals(301 * 6 * 48, Files.size(sorted));
	}

	@Test
	void tracesWithoutSamplesCannotBeSorted() {
		ExternalSorter sorter = new ExternalSorter("inline", "crossline");
		// run reports failure both through its result and through the failed field.
		assertFalse(sorter.run(new ProgressTracker()));
		assertTrue(sorter.failed);
	}
}

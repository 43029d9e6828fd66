/*
 * Builds a Segment from an ExternalSorter's buffered RecordHeaders. The test shows the constructor
 * sorting them and writing them, 44 bytes each, to a run file named from the prefix and id inside
 * tempDir.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegmentTest {

	@TempDir
	Path dir;

	@Test
	void writesTheSortersRecordsAsARunFileInGridOrder() throws Exception {
		ExternalSorter sorter = new ExternalSorter(AppContext4.STATION, null);
		sorter.tempDir = dir.toString();
		// Each record is 44 bytes, and readBuffer holds exactly three of them. The ints at offsets
		// 0 and 4 of a record hold gridRow and gridCol.
		sorter.recordSize = 44;
		sorter.readBuffer = ByteBuffer.allocate(3 * 44);
		int[][] cells = { { 2, 1 }, { 1, 5 }, { 1, 2 } };
		for (int[] cell : cells) {
			RecordHeader header = new RecordHeader(2);
			header.gridRow = cell[0];
			header.gridCol = cell[1];
			sorter.chunkBuffers.add(header);
		}
		Files.write(dir.resolve("run4"), new byte[1000]); // a longer run file left by a failed sort
		Segment segment = new Segment(sorter, "run", 4, 3);
		assertEquals(4, segment.id);
		ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(Path.of(segment.path)));
		// The 1000-byte file left behind is cut to the three records, so no stale bytes stay after
		// them.
		assertEquals(3 * 44, file.capacity());
		String order = "";
		for (int i = 0; i < 3; i++) order += file.getInt(i * 44) + "," + file.getInt(i * 44 + 4) + " ";
		// Sorted by row, then by column: (2,1), (1,5), (1,2) become 1,2 1,5 2,1.
		assertEquals("1,2 1,5 2,1 ", order);
	}

	@Test
	void aRunFileThatCannotBeWrittenFails() {
		ExternalSorter sorter = new ExternalSorter(AppContext4.STATION, null);
		sorter.tempDir = dir.resolve("missing").toString();
		// The temp folder does not exist, so opening the run file throws FileNotFoundException.
		assertThrows(java.io.FileNotFoundException.class, () -> new Segment(sorter, "run", 1, 0));
	}
}

/*
 * Checks that the reader reads a file of fixed-size records in blocks of up to 50000 records,
 * gives the count of the last block, drops a partial record at the end, and starts again after a
 * rewind. A missing file throws when the reader is built.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChunkedFileReaderTest {

	@TempDir
	Path dir;

	@Test
	void readsFixedSizeRecordsInBlocksUntilTheEnd() throws Exception {
		String file = dir.resolve("records.bin").toString();
		// 50003 records give one full block of 50000 and one of 3.
		int records = 50003;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < records; i++) out.writeInt(i);
			out.writeShort(1); // a trailing partial record is not read
		}
		ChunkedFileReader reader = new ChunkedFileReader(file, 4);
		assertTrue(reader.readNextBlock());
		assertEquals(50000, reader.getLastCount());
		// The last record of the first block starts at byte 49999 * 4.
		assertEquals(49999, reader.getBuffer().getInt(49999 * 4));
		assertTrue(reader.readNextBlock());
		// Only 3 whole records remain; the 2 trailing bytes are left out.
		assertEquals(3, reader.getLastCount());
		// The third record of the second block holds 50002.
		assertEquals(50002, reader.getBuffer().getInt(2 * 4));
		assertFalse(reader.readNextBlock());
		reader.rewind();
		assertTrue(reader.readNextBlock());
		// After the rewind the first block starts again at record 0.
		assertEquals(0, reader.getBuffer().getInt(0));
		reader.close();
	}

	@Test
	void aMissingFileThrows() {
		assertThrows(Exception.class, () -> new ChunkedFileReader(dir.resolve("none.bin").toString(), 4));
	}
}

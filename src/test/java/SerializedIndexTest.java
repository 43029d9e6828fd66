/*
 * Saves a SerializedIndex to a file and reads it back, checking the values, label, flag, last
 * index and maximum. An index saved with nothing set must take 415 bytes. Changing the first int
 * to 999 must make the reader mark the index invalid. An empty index reports a maximum of 1.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SerializedIndexTest {

	@TempDir
	Path dir;

	@Test
	void savesAndReadsBackTheCountsLabelAndState() throws Exception {
		SerializedIndex index = new SerializedIndex();
		index.values = new int[] { 3, 9, 4 };
		index.label = "picks";
		index.enabled = true;
		index.lastIndex = 2;
		try (RandomAccessFile file = new RandomAccessFile(dir.resolve("index").toFile(), "rw")) {
			index.save(file);
			file.seek(0);
			SerializedIndex read = new SerializedIndex(file);
			assertTrue(read.valid);
			assertArrayEquals(new int[] { 3, 9, 4 }, read.values);
			assertEquals("picks", read.label);
			assertTrue(read.enabled);
			assertEquals(2, read.lastIndex);
			// The largest of 3, 9 and 4 is 9.
			assertEquals(9, read.getMaxValue());
		}
	}

	@Test
	void anIndexWithoutLabelIsSavedWholeAndAnotherVersionIsNotRead() throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(dir.resolve("index").toFile(), "rw")) {
			new SerializedIndex().save(file);
			// The sum is 415 bytes for an index with no label.
			assertEquals(4 + 4 + 4 + 1 + 2 + 400, file.length());
			file.seek(0);
			file.writeInt(999);
			file.seek(0);
			assertFalse(new SerializedIndex(file).valid);
		}
		// With no values set, the maximum is still 1.
		assertEquals(1, new SerializedIndex().getMaxValue()); // at least 1
	}
}

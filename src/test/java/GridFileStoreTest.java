/*
 * Writes a set of nodes with GridFileStore and reads it back, checking the record count, sample
 * values, step and start. It also checks that a node without a reading comes back as zeros and
 * that a file lacking the store's key is refused.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridFileStoreTest {

	@TempDir
	Path dir;

	@Test
	void readsBackTheNodesWritten() throws Exception {
		DataSet nodes = new DataSet();
		// Ten nodes with three samples each: node i holds i, i + 0.5 and i + 1.
		for (int i = 0; i < 10; i++) nodes.newRecord().getReading().setSamples(new float[] { i, i + 0.5f, i + 1 }, 3);
		// An eleventh record with no samples set.
		nodes.newRecord();
		String path = dir.resolve("nodes").toString();
		GridFileStore store = new GridFileStore();
		// Step 2 and start 10 are written once and read back on each record.
		store.write(path, nodes, 2f, 10f, 3);
		DataSet read = store.read(path);
		assertEquals(11, read.getRecordCount());
		float[] v = new float[3];
		read.getRecord(4).getReading().copyTo(v);
		assertArrayEquals(new float[] { 4f, 4.5f, 5f }, v);
		// a node without values is written as zeros
		read.getRecord(10).getReading().copyTo(v);
		assertArrayEquals(new float[3], v);
		assertEquals(2f, read.getRecord(0).getReading().getStep());
		assertEquals(10f, read.getRecord(0).getReading().getStart());
	}

	@Test
	void refusesAFileWithoutItsKey() throws Exception {
		Path path = dir.resolve("other");
		// One hundred zero bytes, which do not carry the key the reader expects.
		Files.write(path, new byte[100]);
		assertThrows(Exception.class, () -> new GridFileStore().read(path.toString()));
	}
}

import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IntColumnTest {

	@TempDir
	Path dir;

	@Test
	void growsOnSetAndRoundTripsThroughAFile() throws Exception {
		IntColumn column = new IntColumn("keys");
		column.set(100, 7);
		column.set(3, -2);
		assertEquals(0, column.get(50));
		assertThrows(Exception.class, () -> column.get(101));
		assertThrows(Exception.class, () -> column.set(-1, 1));
		String file = dir.resolve("col.bin").toString();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			column.writeTo(out);
		}
		IntColumn read = new IntColumn("other");
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			read.readFrom(in);
		}
		assertEquals(7, read.get(100));
		assertEquals(-2, read.get(3));
		assertThrows(Exception.class, () -> read.get(101));
	}
}

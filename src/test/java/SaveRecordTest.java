import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveRecordTest {

	@TempDir
	Path dir;

	@Test
	void theHeaderIsReadBackAndAWrongFileIsRefused() throws Exception {
		RandomAccessFile file = new RandomAccessFile(dir.resolve("h.bin").toFile(), "rw");
		SaveRecord header = new SaveRecord(3, 9);
		header.stepCount = 4;
		header.timestamp = 77L;
		header.write(file);
		file.seek(0);
		SaveRecord read = new SaveRecord(file);
		assertEquals(3, read.startIndex);
		assertEquals(9, read.endIndex);
		assertEquals(4, read.stepCount);
		assertEquals(-9999, read.tag);
		assertEquals(77L, read.timestamp);
		file.seek(4);
		file.writeInt(999);
		file.seek(0);
		assertThrows(Exception.class, () -> new SaveRecord(file));
		file.seek(0);
		file.writeInt(1);
		file.seek(0);
		assertThrows(Exception.class, () -> new SaveRecord(file));
		file.close();
	}
}

/*
 * Checks VersionedRecord's binary form through a RandomAccessFile in a temporary folder: a record
 * written in format 1000 reads back with the same four fields, and format 999 is refused both when
 * writing and when reading.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionedRecordTest {

	@TempDir
	Path dir;

	@Test
	void writesAndReadsItselfInFormat1000() throws Exception {
		Archive archive = new Archive();
		String file = dir.resolve("rec.bin").toString();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			new VersionedRecord(archive, "line 12", "north spread", 240, 96).writeTo(out, 1000);
		}
		VersionedRecord read;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			read = new VersionedRecord(archive, in, 1000);
		}
		assertEquals("line 12", read.name);
		assertEquals("north spread", read.description);
		assertEquals(240, read.capacity);
		assertEquals(96, read.size);
	}

	@Test
	void anUnknownVersionThrows() throws Exception {
		String file = dir.resolve("rec.bin").toString();
		VersionedRecord record = new VersionedRecord(new Archive(), "a", "b", 1, 1);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			assertThrows(Exception.class, () -> record.writeTo(raf, 999));
			// The refused write must leave the file empty, so the version is checked before any
			// byte goes out; the read that follows then meets an empty file as well as an unknown
			// version.
			assertEquals(0, raf.length());
			assertThrows(Exception.class, () -> new VersionedRecord(new Archive(), raf, 999));
		}
	}
}

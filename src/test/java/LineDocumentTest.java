/*
 * Exercises LineDocument as a named record of typed cells indexed by line. A setter at any index
 * grows the document, and reads past the end give a default or throw depending on the type. Lines
 * can be removed and sorted, written to and read back from a RandomAccessFile, and copied
 * independently.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LineDocumentTest {

	@TempDir
	Path dir;

	@Test
	void keepsTypedCellsByLineAndGrowsOnAccess() throws Exception {
		LineDocument doc = new LineDocument("hdr");
		doc.setInt(3, 42);
		doc.setDouble(0, 2.5);
		doc.setBoolean(7, true);
		doc.setLong(1, 1L << 40);
		assertEquals(42, doc.getInt(3));
		assertEquals(2.5f, doc.getFloat(0));
		assertTrue(doc.getBoolean(7));
		assertEquals(1L << 40, doc.getLong(1));
		assertEquals("", doc.getString(20));
		assertThrows(Exception.class, () -> doc.getInt(20));
		assertEquals(-9999.0, doc.getDouble(20));
		assertThrows(Exception.class, () -> new LineDocument(""));
	}

	@Test
	void removesAndSortsLines() throws Exception {
		LineDocument doc = new LineDocument("names", 3);
		doc.setString(0, "b");
		doc.setString(1, "x");
		doc.setString(2, "a");
		doc.removeItem(1);
		// After "x" is removed the lines are b, a, and sort(-1) is expected to leave them as a, b.
		doc.sort(-1);
		assertEquals("a", doc.getString(0));
		assertEquals("b", doc.getString(1));
		assertEquals(2, doc.lines.size());
	}

	@Test
	void writesReadsAndCopiesItsLines() throws Exception {
		LineDocument doc = new LineDocument("hdr", 2);
		doc.setString(1, "line two");
		String file = dir.resolve("doc.bin").toString();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			doc.write(out);
		}
		LineDocument read = new LineDocument();
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			read.read(in);
		}
		assertEquals("hdr", read.name);
		assertEquals("line two", read.getString(1));
		// Changing the source after copying leaves the copy unchanged, so the copy shares no line
		// storage with it.
		Record copy = read.copy();
		read.setString(1, "changed");
		assertEquals("line two", copy.getString(1));
	}

	@Test
	void readingAFileWithoutTheSignatureThrows() throws Exception {
		String file = dir.resolve("bad.bin").toString();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// The file starts with an int that is not the expected signature, so read must fail
			// before it uses anything that follows.
			raf.writeInt(12345);
			raf.writeInt(1000);
			raf.seek(0);
			assertThrows(Exception.class, () -> new LineDocument().read(raf));
		}
	}
}

/*
 * Tests GridFile, which writes and reads one grid record through a RandomAccessFile, given a
 * Flags2 spec with the expected id and value count. A record is read back whole or the read
 * throws, and one with another id is refused. The test's own version 1000 record shows that
 * layout's order: id, version, columns, rows, originX, then the samples. The last test saves and
 * loads the app's project grid through the Map menu.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridFileTest {

	@TempDir
	Path dir;

	static Flags2 spec(int id, int count) {
		Flags2 spec = new Flags2();
		spec.id = id;
		spec.valueCount = count;
		return spec;
	}

	@Test
	void aWrittenRecordReadsBackWithItsSizeOriginCellSizeAndSamples() throws Exception {
		GridFile out = new GridFile(spec(77, 3));
		out.cols = 3;
		out.rows = 1;
		out.originX = 12.5;
		out.cellSize = 2.0;
		out.samples = new float[] { 1f, -2.5f, 4f };
		File file = dir.resolve("g.bin").toFile();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			out.write(raf);
		}
		GridFile in = new GridFile(spec(77, 3));
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			in.read(raf);
		}
		assertEquals(3, in.cols);
		assertEquals(12.5, in.originX);
		assertEquals(2.0, in.cellSize);
		assertArrayEquals(new float[] { 1f, -2.5f, 4f }, in.samples);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(raf.length() - 4); // the last sample cut off
			// read throws instead of returning a short sample array.
			assertThrows(Exception.class, () -> in.read(raf));
		}
	}

	@Test
	void aVersion1000RecordHasNoCellSizeAndAnotherIdIsRefused() throws Exception {
		File file = dir.resolve("old.bin").toFile();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// hand-written record: id 5, version 1000, 2 columns, 1 row, originX 7.0 and two
			// samples, with no cell size field.
			raf.writeInt(5);
			raf.writeInt(1000);
			raf.writeInt(2);
			raf.writeInt(1);
			raf.writeDouble(7.0);
			raf.writeFloat(3f);
			raf.writeFloat(4f);
		}
		GridFile in = new GridFile(spec(5, 2));
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			in.read(raf);
		}
		assertEquals(7.0, in.originX);
		// a record without a cell size reads as cell size 1.0.
		assertEquals(1.0, in.cellSize);
		assertArrayEquals(new float[] { 3f, 4f }, in.samples);
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			// the spec's id 6 does not match the record's 5, so read throws.
			assertThrows(Exception.class, () -> new GridFile(spec(6, 2)).read(raf));
		}
	}

	// the Map menu saves the project grid to grid.bin of the data folder and loads it back
	@Test
	void theMapMenuSavesAndLoadsTheProjectGrid() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		AppContext4 app = AppContext4.getInstance();
		// the field is cleared here and in finally, so this test's grid does not reach other
		// tests.
		app.grid = null;
		try {
			MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
			app.getGrid().getValues()[3][7] = 4.5f;
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.saveGridItem, 0, ""));
			assertTrue(dir.resolve("grid.bin").toFile().length() > 100 * 100 * 4);
			// zeroing the grid before loading shows the value comes back from the file.
			app.getGrid().fill(0f);
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.loadGridItem, 0, ""));
			assertEquals(4.5f, app.getGrid().getValues()[3][7]);
			// the transposed cell stays 0, so rows and columns are not swapped on the way back.
			assertEquals(0f, app.getGrid().getValues()[7][3]);
		} finally {
			Prefs.node.remove("dataFolder");
			app.grid = null;
		}
	}
}

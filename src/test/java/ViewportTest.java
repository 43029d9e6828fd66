/*
 * Checks Viewport, which maps world coordinates to pixels on a grid of cells that may be rotated.
 * The tests cover snapping a world point to its nearest cell and mapping back, the smallest cell
 * size, the cell extent grown by included points, and keeping the settings through a binary
 * write/read, a settings file and clone. rotated() builds the shared fixture: center (100, 200),
 * cells of 20 world units, cellsX and cellsY 4, pixel offset (10, 5) and a quarter turn.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewportTest {

	private Viewport rotated() {
		Viewport v = new Viewport();
		v.setCenter(100, 200);
		v.setWorldSize(20, 20);
		v.cellsX = 4;
		v.cellsY = 4;
		v.setOffsetX(10);
		v.setOffsetY(5);
		v.setAngle(Math.PI / 2);
		return v;
	}

	@Test
	void worldToPixelAndBackThroughARotatedGrid() {
		Viewport v = rotated();
		// The expected numbers fit pixel = offset + cell index × 4, with pixel x following world y
		// after the quarter turn: 241 is 41 above the center y, nearest to 2 cells of 20, so pixel
		// x = 10 + 2 × 4 = 18; world x 100 is on the center, so pixel y stays 5.
		v.worldToPixel(100, 241);
		assertEquals(2, v.nearestX);
		assertEquals(0, v.nearestY);
		assertEquals(18, v.pixelX);
		assertEquals(5, v.pixelY);
		// Mapping back lands on the cell, 200 + 2 × 20 = 240, not on the 241 first given.
		// pixelToWorldY does not snap: pixel x 20 is 2.5 cells, giving 200 + 2.5 × 20 = 250.
		v.pixelToWorld(18, 5);
		assertEquals(100, v.pointX, 1e-9);
		assertEquals(240, v.pointY, 1e-9);
		assertEquals(250, v.pixelToWorldY(20, 5), 1e-9);
		assertEquals(100, v.pixelToWorldX(20, 5), 1e-9);
	}

	@Test
	void worldCellSizeIsAtLeastTen() {
		Viewport v = new Viewport();
		v.setWorldSize(2, 30);
		assertEquals(10, v.getWorldWidth());
		assertEquals(30, v.getWorldHeight());
	}

	@Test
	void includedPointsGiveTheExtentInCellsAndTheCorner() {
		Viewport v = new Viewport();
		v.setWorldSize(10, 10);
		v.cellsX = 4;
		v.cellsY = 4;
		// Before any point is included the extent is empty, so the column count is 0.
		v.updateTransform(true);
		assertEquals(0, v.getColumnCount());
		v.includePoint(3, 21);
		assertEquals(1, v.getColumnCount());
		assertEquals(1, v.getRowCount());
		// The square reaches x from −10 to 10, cells −1..1, which is 3 columns; with y 21 already
		// included, y spans cells −1..2, which is 4 rows, and the corner is cell −1 × 10 = −10 on
		// both axes.
		v.includeSquare(0, 0, 10);
		assertEquals(3, v.getColumnCount());
		assertEquals(4, v.getRowCount());
		assertEquals(-10, v.cornerX, 1e-9);
		assertEquals(-10, v.cornerY, 1e-9);
		// Columns and rows count from the corner: (10 − (−10)) / 10 = 2.
		v.worldToPixel(10, 10);
		assertEquals(2, v.nearestColumn);
		assertEquals(2, v.nearestRow);
	}

	@Test
	void setGridGivesAFixedExtent() {
		Viewport v = new Viewport();
		v.setGrid(1, 6);
		assertEquals(1, v.getColumnCount());
		assertEquals(6, v.getRowCount());
		assertEquals(5, v.getMaxRow());
	}

	@Test
	void writeThenReadRestoresTheTransform(@TempDir Path dir) throws Exception {
		File file = dir.resolve("view.bin").toFile();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			rotated().write(raf);
			raf.seek(0);
			Viewport v = new Viewport();
			v.read(raf);
			assertEquals(100, v.getCenterX());
			assertEquals(10, v.getOffsetX());
			assertEquals(4, v.getCellsY());
			assertEquals(Math.PI / 2, v.getAngle());
			raf.seek(0);
			// Overwriting the leading int makes read throw, so the stream opens with a value that
			// read checks.
			raf.writeInt(12345);
			raf.seek(0);
			assertThrows(Exception.class, () -> new Viewport().read(raf));
		}
	}

	@Test
	void saveThenLoadRestoresEverySetting(@TempDir Path dir) {
		String path = dir.resolve("view.cfg").toString();
		Viewport saved = rotated();
		saved.setWorldSize(30, 40);
		saved.cellsY = 3;
		saved.save(path);
		Viewport v = new Viewport();
		v.load(path);
		assertEquals(10, v.getOffsetX());
		assertEquals(5, v.getOffsetY());
		assertEquals(4, v.getCellsX());
		assertEquals(3, v.getCellsY());
		assertEquals(100, v.getCenterX());
		assertEquals(200, v.getCenterY());
		assertEquals(30, v.getWorldWidth());
		assertEquals(40, v.getWorldHeight());
		assertEquals(Math.PI / 2, v.getAngle());
	}

	@Test
	void cloneCopiesTheSettingsNotTheExtent() {
		Viewport v = rotated();
		v.includePoint(100, 200);
		// The extent from includePoint is not copied, so the clone has 0 columns.
		Viewport copy = v.clone();
		assertEquals(200, copy.getCenterY());
		assertEquals(Math.PI / 2, copy.getAngle());
		assertEquals(0, copy.getColumnCount());
	}
}

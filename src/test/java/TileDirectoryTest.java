/*
 * Checks the tile directory, which sorts trace lines into tiles on a square grid and keeps them as
 * files. Loading skips traces whose value is out of range or that lie too far from a tile's
 * origin. Selecting the nearest tile, or stepping through tiles, fills a DataSet with that tile's
 * traces. filled() writes a CSV of three traces, resets the grid to spacing 100 and radius 50, and
 * loads it; the folder stays empty after loading, and after reload a new TileDirectory finds two
 * tile files.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TileDirectoryTest {

	@TempDir
	Path dir;

	// a trace line: value, x, y, originX, originY, depth, start, step, 25 samples (k, k+1, ...)
	private String trace(int value, int x, int y, int id) {
		// Fields 4 to 6 take id, id+1 and id+2, so origin and depth values can be traced back to
		// the line that wrote them.
		StringBuilder line = new StringBuilder(value + "," + x + "," + y + "," + id + "," + (id + 1) + "," + (id + 2) + ",0.5,2");
		for (int s = 0; s < 25; s++) line.append(",").append(id + s);
		return line.append("\n").toString();
	}

	// a folder of tiles on a 100 grid (radius 50): tile (0,0) gets two traces, tile (2,0) one
	private TileDirectory filled(String... extra) throws Exception {
		Path traces = dir.resolve("traces.txt");
		String text = "trace:value,trace:x,trace:y,trace:originX,trace:originY,trace:depth\n"
				+ trace(10, 0, 0, 1) + trace(10, 10, -20, 4) + trace(10, 190, 5, 7);
		for (String line : extra) text += line;
		Files.writeString(traces, text);
		Files.createDirectories(dir.resolve("tiles"));
		TileDirectory tiles = new TileDirectory(dir.resolve("tiles").toString());
		tiles.resetGrid(100, 50);
		DataSet frame = new DataSet();
		frame.source = traces.toString();
		tiles.loadSamples(frame);
		return tiles;
	}

	@Test
	void loadSamplesThenSelectNearestDrawsTracesBack() throws Exception {
		TileDirectory tiles = filled();
		tiles.reload();
		assertEquals(2, tiles.getTileCount());
		DataSet out = new DataSet();
		// (20, 10) is nearest tile (0,0), whose two traces are copied into out.
		assertTrue(tiles.selectNearest(20, 10, out));
		assertEquals(0, tiles.currentX);
		assertEquals(2, out.getRecordCount());
		DrawState second = out.getRecord(1);
		// The second trace is the one written with id 4, so originX is 4, originY 5 and depth 6.
		assertEquals(4, second.getValues().getInt(out.getSchema().getColumnIndex("trace", "originX")));
		assertEquals(5, second.getValues().getInt(out.getSchema().getColumnIndex("trace", "originY")));
		assertEquals(6, second.getValues().getInt(out.getSchema().getColumnIndex("trace", "depth")));
		assertEquals(25, second.getReading().getLength()); // not the padded 30
		assertEquals(0.5f, second.getReading().getStart());
		assertEquals(2f, second.getReading().getStep());
		float[] samples = new float[25];
		second.getReading().copyTo(samples);
		// Each sample is expected to be 4 + s, within a tolerance of 0.25.
		for (int s = 0; s < 25; s++) assertEquals(4 + s, samples[s], 0.25f);
	}

	@Test
	void loadSamplesSkipsValuesOutOfRangeAndFarTraces() throws Exception {
		// value 30000 > maxValue; (60,40) lies 57 from the origin of tile (1,0)
		TileDirectory tiles = filled(trace(30000, 0, 0, 1), trace(10, 60, 40, 1));
		int kept = 0;
		// Across all in-memory tiles only the three traces of filled() remain.
		for (RegionCache tile : tiles.tiles) kept += tile.entries.size();
		assertEquals(3, kept);
		assertEquals(0, new File(tiles.directory).list().length); // under 20000 entries: not flushed
	}

	@Test
	void constructorIndexesTilesAndDeletesUnreadableOnes() throws Exception {
		filled().reload();
		Path folder = dir.resolve("tiles");
		// The constructor deletes a .tile file it cannot read and leaves files with other
		// extensions alone.
		Files.writeString(folder.resolve("junk.tile"), "not a tile");
		Files.writeString(folder.resolve("notes.txt"), "kept");
		TileDirectory tiles = new TileDirectory(folder.toString());
		assertTrue(tiles.hasTiles());
		assertEquals(2, tiles.getTileCount());
		// The tile x positions 0 and 200 sum to 200 whatever order the index holds them in.
		assertEquals(200, tiles.getTileX(0) + tiles.getTileX(1));
		assertEquals(0, tiles.getTileY(1));
		assertFalse(Files.exists(folder.resolve("junk.tile")));
		assertTrue(Files.exists(folder.resolve("notes.txt")));
	}

	@Test
	void selectNextAndPreviousWrapAround() throws Exception {
		TileDirectory tiles = filled();
		tiles.reload();
		DataSet out = new DataSet();
		tiles.selectPrevious(out); // from index 0 to the last tile
		assertEquals(1, tiles.currentIndex);
		double last = tiles.currentX;
		tiles.selectNext(out); // back to the first
		assertEquals(0, tiles.currentIndex);
		assertNotEquals(last, tiles.currentX);
		// Records from both selections accumulate in out: one tile holds one trace and the other
		// two.
		assertEquals(3, out.getRecordCount());
	}

	@Test
	void resetGridDeletesFilesOfFolder() throws Exception {
		Files.writeString(dir.resolve("a.tile"), "x");
		Files.createDirectories(dir.resolve("sub"));
		TileDirectory tiles = new TileDirectory(dir.toString());
		// resetGrid deletes the plain files in the folder but keeps subfolders; afterwards there
		// are no tiles and selectNearest returns false.
		tiles.resetGrid(30, 20);
		assertArrayEquals(new String[] { "sub" }, dir.toFile().list());
		assertFalse(tiles.hasTiles());
		assertFalse(tiles.selectNearest(0, 0, new DataSet()));
	}
}

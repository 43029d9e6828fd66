/*
 * Tests RegionCache, a tile of QuantizedGrid entries kept in a file under a TileDirectory. The
 * tests cover appending and saving, reading a tile back as a header only or with its entries,
 * turning entries into DataSet records, deleting the file of an empty tile, and refusing bad or
 * missing files. Each tile made by tileWithEntries has grid cell (3,-1) and origin (30,-10), so
 * its file is found at formatTileName(3, -1).
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionCacheTest {

	@TempDir
	Path dir;

	private RegionCache tileWithEntries(TileDirectory store, int count) {
		RegionCache tile = new RegionCache(store);
		tile.gridX = 3;
		tile.gridY = -1;
		tile.originX = 30;
		tile.originY = -10;
		for (int i = 0; i < count; i++) {
			// Entry i starts with i, 10+i and 20+i. For entry 1, drawEntries later reads these
			// back as originY 1, originX 11 and depth 21. Each entry holds twelve floats.
			tile.entries.add(new QuantizedGrid(i, 10 + i, 20 + i, 0f, 1f, 2, 10, new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }));
		}
		return tile;
	}

	@Test
	void appendAndSaveWriteTileThatReadsBack() throws Exception {
		TileDirectory store = new TileDirectory(dir.toString());
		store.sampleLength = 12;
		RegionCache tile = tileWithEntries(store, 2);
		// After append, a second append and then save, entryCount is 3 and the in-memory entries
		// list is empty.
		tile.append();
		tile.entries.add(tileWithEntries(store, 1).entries.get(0));
		tile.append();
		tile.save();
		assertEquals(3, tile.entryCount);
		assertTrue(tile.entries.isEmpty());

		String path = store.formatTileName(3, -1);
		// The flag picks what is loaded: false reads only the header, so entries stay empty, while
		// true also loads the three entries.
		RegionCache header = new RegionCache(store, path, false);
		assertTrue(header.loaded);
		assertEquals(3, header.entryCount);
		assertEquals(30, header.originX);
		assertEquals(-1, header.gridY);
		// The header's sampleLength of 12 comes from the store's sampleLength, which was set
		// before the tile was built.
		assertEquals(12, header.sampleLength);
		assertTrue(header.entries.isEmpty());
		RegionCache full = new RegionCache(store, path, true);
		assertEquals(3, full.entries.size());
	}

	@Test
	void drawEntriesWritesThreeColumnsAndOriginalLength() throws Exception {
		TileDirectory store = new TileDirectory(dir.toString());
		RegionCache tile = tileWithEntries(store, 2);
		// The tile's sampleLength of 12 becomes the length of each record's reading.
		tile.sampleLength = 12;
		DataSet frame = new DataSet();
		tile.drawEntries(frame);
		assertEquals(2, frame.getRecordCount());
		assertEquals(3, frame.getSchema().getColumnCount());
		DrawState row = frame.getRecord(1);
		assertEquals(1, row.getValues().getInt(frame.getSchema().getColumnIndex("trace", "originY")));
		assertEquals(11, row.getValues().getInt(frame.getSchema().getColumnIndex("trace", "originX")));
		assertEquals(21, row.getValues().getInt(frame.getSchema().getColumnIndex("trace", "depth")));
		assertEquals(12, row.getReading().getLength());
	}

	@Test
	void saveDeletesFileOfEmptyTile() throws Exception {
		TileDirectory store = new TileDirectory(dir.toString());
		RegionCache tile = tileWithEntries(store, 0);
		Path path = Path.of(store.formatTileName(3, -1));
		// The file holds unrelated bytes. Saving a tile with no entries removes the file instead
		// of writing an empty tile.
		Files.writeString(path, "old");
		tile.save();
		assertFalse(Files.exists(path));
	}

	@Test
	void unreadableFilesAreNotLoaded() throws Exception {
		TileDirectory store = new TileDirectory(dir.toString());
		Path bad = dir.resolve("bad.tile");
		try (RandomAccessFile out = new RandomAccessFile(bad.toFile(), "rw")) {
			// A file holding only this single int is not loaded, and neither is a path with no
			// file behind it.
			out.writeInt(838384);
		}
		assertFalse(new RegionCache(store, bad.toString(), false).loaded);
		Path missing = dir.resolve("missing.tile");
		assertFalse(new RegionCache(store, missing.toString(), false).loaded);
		assertFalse(Files.exists(missing)); // opened read-only: nothing created
	}
}

/*
 * Tests ChartDataLoader: reading its named properties file from the data folder set in the
 * preferences, and parsing segment and point tables built by ScatterSeriesTest.table. loader()
 * sets the folder preference, and tearDown removes it after each test so it cannot leak into other
 * tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChartDataLoaderTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
	}

	ChartDataLoader loader() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		// The file is named after the loader plus ".properties", which is how the key sourceA
		// becomes readable.
		Files.writeString(dir.resolve("picks.properties"), "sourceA=first\n");
		return new ChartDataLoader("picks");
	}

	@Test
	void readsTheSettingsOfItsNameFromTheDataFolder() throws Exception {
		assertEquals("first", loader().getSource("sourceA"));
	}

	@Test
	void readSegmentsStartsASegmentAtEachNumberAndExtendsItWithUnnumberedRows() throws Exception {
		String[] columns = { "segment", "owner", "score", "slope", "intercept", "x1", "y1", "i1", "t1", "x2", "y2", "i2", "t2" };
		// Three rows: segment 1, an unnumbered row that adds two more points to it, and segment 2.
		Table table = ScatterSeriesTest.table(columns,
				new double[] { 1, 7, 0.9, 0.5, 123456, 1, 2, 3, 4, 5, 6, 7, 8 },
				new double[] { 0, 0, 0, 0, 0, 9, 9, 9, 9, 9, 9, 9, 9 },
				new double[] { 2, 8, 0.1, 0.2, 3, 1, 1, 1, 1, 2, 2, 2, 2 });
		ChartDataLoader loader = loader();
		assertTrue(loader.readSegments(table));
		assertEquals(2, loader.segments.size());
		ChartSegment first = loader.segments.get(0);
		// Four points: the two endpoints of the numbered row and the two of the unnumbered row,
		// with the second endpoint at index 1.
		assertEquals(4, first.points.size());
		assertArrayEquals(new int[] { 5, 6, 7, 8 }, first.points.get(1));
		assertEquals(0.5, first.slope);
		assertEquals(0, first.intercept); // 99999 and more count as missing
		assertEquals(7, first.ownerId);
		assertEquals(3, loader.segments.get(1).intercept);
	}

	@Test
	void readPointsListsThePointsInTheOrderOfTheirOwners() throws Exception {
		String[] columns = { "owner", "id", "x", "y", "index", "weight" };
		// The owner-10 row comes first in the table, yet the point with id 3 of owner 1 is read
		// first.
		Table table = ScatterSeriesTest.table(columns, new double[] { 10, 2, 30, 40, 5, 1 }, new double[] { 1, 3, 10, 20, 6, 2 });
		ChartDataLoader loader = loader();
		assertTrue(loader.readPoints(table));
		assertEquals(2, loader.points.size());
		assertEquals(3, loader.points.get(0).id);
		assertEquals(30, loader.points.get(1).x);
		// These bounds equal the owners 1 and 10, not the index column's 5 and 6.
		assertEquals(1, loader.minIndex);
		assertEquals(10, loader.maxIndex);
		// A second read replaces the list rather than appending to it.
		assertTrue(loader.readPoints(ScatterSeriesTest.table(columns, new double[] { 4, 1, 0, 0, 0, 0 }, new double[] { 4, 2, 0, 0, 0, 0 })));
		assertEquals(2, loader.points.size()); // both points of owner 4
		assertEquals(2, loader.points.get(1).id);
		// A table with only an owner column makes readPoints return false.
		assertFalse(loader.readPoints(ScatterSeriesTest.table(new String[] { "owner" }, new double[] { 1 })));
	}
}

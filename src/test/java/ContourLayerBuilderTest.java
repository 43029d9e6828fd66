/*
 * Tests a task that builds a layered grid file from the primary points table. points() puts four
 * corner points into the shared tables. execute writes layers.sgy into the data folder and returns
 * true, or returns false with failed set when the folder is missing. The data folder preference
 * and the tables are cleared after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContourLayerBuilderTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
		AppContext4.getInstance().tables.clear();
	}

	// four corner points 100 apart: base 100, surfaces 80 and 50, layer values 1500 and 2500
	static void points() throws Exception {
		Table points = new ArrayDataTable();
		for (String c : new String[] { "x", "y", "elevation", "surface0", "surface1", "layer0", "layer1" }) points.addColumn(c, ColumnType.Double);
		for (int i = 0; i < 4; i++) {
			int r = points.addRow();
			// i % 2 and i / 2 give the corners (0, 0), (100, 0), (0, 100) and (100, 100).
			double[] values = { 100 * (i % 2), 100 * (i / 2), 100, 80, 50, 1500, 2500 };
			for (int c = 0; c < values.length; c++) points.setDouble(r, c, values[c]);
		}
		AppContext4.getInstance().tables.put("primary", points);
	}

	@Test
	void writesOneLayeredTraceForEachGridNode() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		points();
		ContourLayerBuilder task = new ContourLayerBuilder();
		assertTrue(task.execute(new ProgressTracker()));
		// 5 + (100 - 50) / 10 levels; a 2 x 2 grid of nodes
		assertEquals(10, task.levelCount);
		byte[] file = Files.readAllBytes(dir.resolve("layers.sgy"));
		// 3600 bytes of file header, then 4 traces of a 240-byte header and 10 four-byte samples:
		// 3600 + 4 × 280 = 4720.
		assertEquals(3600 + 4 * (240 + 4 * 10), file.length);
		// Slices out the first trace: its 240-byte header and 40 bytes of samples.
		ByteBuffer trace = ByteBuffer.wrap(file, 3600, 280).slice();
		// The header carries the base at byte 228, surface 0 at 216 and surface 1 at 220.
		assertEquals(100, trace.getInt(228));
		assertEquals(80, trace.getInt(216));
		assertEquals(50, trace.getInt(220));
		byte[] ibm = new byte[40];
		trace.position(240);
		trace.get(ibm);
		float[] levels = new float[10];
		// The 40 sample bytes are converted to 10 floats.
		Codec.toFloats(ibm, levels);
		// 100, 90, 80 at or above surface 0: the fill value; 70 to 50: layer 0; below surface 1: layer 1
		assertArrayEquals(new float[] { 10000, 10000, 10000, 1500, 1500, 1500, 2500, 2500, 2500, 2500 }, levels, 1e-3f);
	}

	@Test
	void failsWhenTheDataFolderIsMissing() throws Exception {
		Prefs.put("dataFolder", dir.resolve("missing").toString());
		points();
		ContourLayerBuilder task = new ContourLayerBuilder();
		assertFalse(task.execute(new ProgressTracker()));
		assertTrue(task.failed);
	}
}

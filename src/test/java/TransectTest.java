/*
 * Tests Transect, which keeps traces gathered at stations along a line and stores them under a
 * base path. The transect helper builds and saves ten stations with three traces at one of them.
 * The tests reopen it by path and read stations back, export a level, keep named grid sets, and
 * turn picks into a grid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransectTest {

	@TempDir
	Path dir;

	// ten stations 10 apart along y = 0 (radius 6) with three traces gathered at x 20..22, y 1: samples 1..8, step 4
	Transect transect() throws Exception {
		Transect t = new Transect(dir.resolve("t1").toString(), 0, 0, 100, 0, 10, 6);
		DataSet traces = new DataSet();
		String[] columns = { "x", "y", "offset", "channel", "shot", "trace" };
		for (String c : columns) traces.getSchema().addColumn("traces", c, ColumnType.Double);
		for (int i = 0; i < 3; i++) {
			DrawState trace = traces.newRecord();
			double[] values = { 20 + i, 1, 100, i + 1, 7, 30 + i };
			for (int c = 0; c < values.length; c++) {
				// The first three columns (x, y, offset) get doubles and the others ints, though
				// all are declared Double.
				if (c < 3) trace.getValues().setDouble(c, values[c]);
				else trace.getValues().setInt(c, (int) values[c]);
			}
			trace.getReading().setSamples(new float[] { 1, 2, 3, 4, 5, 6, 7, 8 }, 8);
			trace.getReading().setStep(4f);
		}
		t.addSamples(traces);
		// Saved so that the tests can reopen it from its base path.
		t.save();
		return t;
	}

	@Test
	void keepsTheTracesGatheredAtEachStation() throws Exception {
		String path = transect().getBasePath();
		// Reopening by path reads back what save wrote.
		Transect t = new Transect(path);
		assertEquals(1001, t.getVersion());
		assertEquals(10, t.getPointCount());
		// the sample count comes from the first trace (the project gave none)
		assertEquals(8, t.getSampleCount());
		DataSet station = new DataSet();
		// Station 2 at x 20 lies within radius 6 of all three traces at x 20..22, y 1.
		t.readPoint(2, station);
		assertEquals(3, station.getRecordCount());
		DrawState last = station.getRecord(2);
		assertEquals(3, last.getValues().getInt(station.getSchema().getColumnIndex("traces", "channel")));
		assertEquals(32, last.getValues().getInt(station.getSchema().getColumnIndex("traces", "trace")));
		float[] samples = new float[8];
		last.getReading().copyTo(samples);
		assertArrayEquals(new float[] { 1, 2, 3, 4, 5, 6, 7, 8 }, samples, 0.001f);
		assertEquals(4f, last.getReading().getStep());
		// Station 0 at x 0 is more than 6 from every trace, so it holds none and the earlier
		// records are cleared.
		t.readPoint(0, station);
		assertEquals(0, station.getRecordCount());
		// Distance is measured to the stations: (25, 3) is 5 and 3 away from both x 20 and x 30,
		// giving sqrt(25 + 9).
		assertEquals(Math.sqrt(34), t.nearestDistance(25, 3), 1e-9);
	}

	@Test
	void exportsTheProcessedTracesForALevel() throws Exception {
		Transect t = transect();
		// Exports at level 5.0; the reopened transect reads that level back from its store.
		t.exportAll(5.0, new JProgressBar());
		assertTrue(t.getStore().hasData());
		assertEquals(5.0, new Transect(t.getBasePath()).getStore().getLevel());
	}

	@Test
	void keepsGridSetsAndResamplesThePicks() throws Exception {
		Transect t = transect();
		DataSet nodes = new DataSet();
		// Ten nodes, one per station, each with three samples.
		for (int i = 0; i < 10; i++) nodes.newRecord().getReading().setSamples(new float[] { i, i + 0.5f, i + 1 }, 3);
		t.writeToFolder("g1", nodes, 2f, 10f, 3);
		assertEquals(java.util.Arrays.asList("g1"), t.listFiles());
		DataSet read = t.loadFromFolder("g1");
		assertEquals(10, read.getRecordCount());
		// Record 4 gets pointX 40, the position of station 4 along the line.
		assertEquals(40.0, read.getRecord(4).getValues().getDouble(read.getSchema().getColumnIndex("traces", "pointX")));
		// g1 was written to the transect's folder, so loadFromDataDir finds nothing.
		assertNull(t.loadFromDataDir("g1"));
		assertTrue(t.isNewName("g2"));
		// picks at stations 1 (100 and 200) and 3 (100): station 2 blends them on the range's 101 depths (0..4000)
		t.getSampler().getSlot(1).points.add(pick(100));
		t.getSampler().getSlot(1).points.add(pick(200));
		t.getSampler().getSlot(3).points.add(pick(100));
		GridData grid = t.toGrid();
		assertEquals(101, grid.values[2].length);
		assertEquals(0f, grid.values[2][0]);
		// At station 2, row 0 is 0 and the deepest row is 1.5.
		assertEquals(1.5f, grid.values[2][100], 1e-6f);
		// 101 depths spanning 0..4000 give a step of 4000 / 100 = 40.
		assertEquals(40.0, grid.step, 1e-9);
	}

	/**
	 * Builds a pick holding only a depth value.
	 */
	static Sample2 pick(double depth) {
		Sample2 pick = new Sample2();
		pick.value = depth;
		return pick;
	}
}

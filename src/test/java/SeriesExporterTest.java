/*
 * Tests the export of the one registered volume to a file. setUp builds a 2 x 2 column volume and
 * registers it in the shared AppContext4. export runs SeriesExporter over 0..400 ms in 40 ms steps
 * and reads the written file back through DataBlock with a three-column header schema. tearDown
 * clears the shared active volume and model list so no test sees another's volume.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SeriesExporterTest {

	@TempDir
	Path dir;

	DataSet2 volume;

	@BeforeEach
	void setUp() {
		// 2 x 2 columns of 11 samples 40 ms apart (40,000 us, past a signed short), velocity 2000, amplitude = sample index, two-way time 300 ms
		volume = new DataSet2(0, 400, 1250, 40, true, false, 2000);
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < 11; k++) volume.getTraceData()[i][j][k] = k;
				volume.getTwt()[i][j] = 300;
			}
		// SeriesExporter is given no volume, so it reaches this one only through the shared
		// context.
		AppContext4.getInstance().addEikonalModel(volume);
	}

	@AfterEach
	void tearDown() {
		AppContext4.getInstance().activeVolume = null;
		AppContext4.getInstance().eikonalModels.clear();
	}

	// exports the volume as the menu's export does, and reads the file back with x (byte 201), twt (217) and maxTime (229)
	DataSet export(boolean invert) throws Exception {
		SeriesExporter task = new SeriesExporter();
		task.minTime = 0;
		task.step = 40;
		task.maxTime = 400;
		// useAmplitude and invert are set as opposites, so each export writes either the
		// amplitudes or the inverted values.
		task.useAmplitude = !invert;
		task.invert = invert;
		task.name = dir.resolve("volume.sgy").toString();
		assertTrue(task.run(new ProgressTracker()));
		DataBlock block = new DataBlock();
		block.open(task.name);
		ColumnSchema schema = new ColumnSchema();
		// The offsets 200, 216 and 228 count from zero, the header bytes 201, 217 and 229 of the
		// comment above counted from one.
		schema.addColumn("h", "x", ColumnType.Int, ColumnType.Int, 200, ColumnFlags.None, 1);
		schema.addColumn("h", "twt", ColumnType.Float, ColumnType.Float, 216, ColumnFlags.None, 1);
		schema.addColumn("h", "maxTime", ColumnType.Float, ColumnType.Float, 228, ColumnFlags.None, 1);
		block.setSchema(schema);
		DataSet traces = new DataSet();
		block.fill(traces, 0, 100, true, true);
		return traces;
	}

	@Test
	void writesEachColumnsAmplitudesBackwardsFromMaxTimeZeroBelowItsTwoWayTime() throws Exception {
		DataSet traces = export(false);
		assertEquals(4, traces.getRecordCount());
		// select comes first so that gridX is read for inline 1, crossline 0, the column the third
		// record should hold.
		volume.select(1, 0, 0);
		DrawState third = traces.getRecord(2); // inline 1, crossline 0
		assertEquals(Math.round(volume.gridX), third.getValues().getInt(0));
		assertEquals(300.0, third.getValues().getDouble(1), 1e-6);
		assertEquals(400.0, third.getValues().getDouble(2), 1e-6);
		// Ten samples: 400 / 40, times 400 down to 40 as the expected values below show, so time 0
		// is not among them.
		float[] samples = new float[10];
		third.getReading().copyTo(samples);
		// times 400, 360, 320 lie at or below the two-way time; 280 ... 40 ms give the amplitudes 7 ... 1
		assertArrayEquals(new float[] { 0, 0, 0, 7, 6, 5, 4, 3, 2, 1 }, samples, 1e-5f);
		// The written sample step matches task.step.
		assertEquals(40f, third.getReading().getStep());
	}

	@Test
	void invertedItWritesTheSlownessAndBelowTheTwoWayTimeTheSlownessThere() throws Exception {
		float[] samples = new float[10];
		// Record 0 is column (0, 0), and all ten of its samples are the same value above and below
		// the two-way time.
		export(true).getRecord(0).getReading().copyTo(samples);
		for (float s : samples) assertEquals(0.5f, s, 1e-5f); // 1000 / 2000 m/s
	}
}

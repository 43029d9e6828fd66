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
		// 2 x 2 columns of 11 samples 4 ms apart, velocity 2000, amplitude = sample index, two-way time 30 ms
		volume = new DataSet2(0, 40, 1250, 4, true, false, 2000);
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < 11; k++) volume.getTraceData()[i][j][k] = k;
				volume.getTwt()[i][j] = 30;
			}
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
		task.step = 4;
		task.maxTime = 40;
		task.useAmplitude = !invert;
		task.invert = invert;
		task.name = dir.resolve("volume.sgy").toString();
		assertTrue(task.run(new ProgressTracker()));
		DataBlock block = new DataBlock();
		block.open(task.name);
		ColumnSchema schema = new ColumnSchema();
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
		volume.select(1, 0, 0);
		DrawState third = traces.getRecord(2); // inline 1, crossline 0
		assertEquals(Math.round(volume.gridX), third.getValues().getInt(0));
		assertEquals(30.0, third.getValues().getDouble(1), 1e-6);
		assertEquals(40.0, third.getValues().getDouble(2), 1e-6);
		float[] samples = new float[10];
		third.getReading().copyTo(samples);
		// times 40, 36, 32 lie at or below the two-way time; 28 ... 4 ms give the amplitudes 7 ... 1
		assertArrayEquals(new float[] { 0, 0, 0, 7, 6, 5, 4, 3, 2, 1 }, samples, 1e-5f);
		assertEquals(4f, third.getReading().getStep());
	}

	@Test
	void invertedItWritesTheSlownessAndBelowTheTwoWayTimeTheSlownessThere() throws Exception {
		float[] samples = new float[10];
		export(true).getRecord(0).getReading().copyTo(samples);
		for (float s : samples) assertEquals(0.5f, s, 1e-5f); // 1000 / 2000 m/s
	}
}

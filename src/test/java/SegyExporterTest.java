/*
 * Runs SegyExporter on a three-trace table inside a temporary data folder. It reads both written
 * SEG-Y files back through DataBlock and checks fold, inline number, sample count and step. setUp
 * points the dataFolder pref at the temp folder, creates "traces" and resets the context. tearDown
 * drops the table, resets again and removes the pref, so later tests don't use this folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegyExporterTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception {
		// The exporter writes into dataFolder and names its files stack_ and layer_ plus the
		// folder's own name.
		Prefs.put("dataFolder", dir.toString());
		AppContext4 context = AppContext4.getInstance();
		// three traces: two in bin (0, 0), one in bin (2, 0) of the 25 m project grid
		context.getConsole().execute("CREATE TABLE \"traces\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION);"
				+ "INSERT INTO \"traces\" VALUES (0, 0), (2, 3), (50, 0)");
		context.resetData();
	}

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		context.resetData();
		Prefs.node.remove("dataFolder");
	}

	// reads a written file back: fold (byte 101), inline (189) and samples per trace (115) of each trace
	static DataSet readBack(String path) throws Exception {
		DataBlock block = new DataBlock();
		block.open(path);
		assertTrue(block.isValid());
		ColumnSchema schema = new ColumnSchema();
		// Offsets here count from zero: byte 101 is offset 100 and byte 115 is offset 114. ns is
		// stored on disk as a two-byte short and read as an int.
		schema.addColumn("h", "fold", ColumnType.Int, ColumnType.Int, 100, ColumnFlags.None, 1);
		schema.addColumn("h", "inline", ColumnType.Int, ColumnType.Int, 188, ColumnFlags.None, 1);
		schema.addColumn("h", "ns", ColumnType.Int, ColumnType.Short, 114, ColumnFlags.None, 1);
		block.setSchema(schema);
		DataSet traces = new DataSet();
		// Fills all block.getCount() traces from the first one on.
		block.fill(traces, 0, block.getCount(), true, true);
		return traces;
	}

	@Test
	void writesTheStackOfEachBinAndTheLayerSampledAtItAsTwoSegyFiles() throws Exception {
		Files.createDirectories(dir.resolve("maps"));
		// One velocity point at (0, 0) running from 1000 at key 0 to 5000 at key 4000. Sample 10
		// at 4 ms lies at 40 ms, and 1000 + 4000 * 40 / 4000 = 1040, the value checked below.
		Files.writeString(dir.resolve("maps/v.xml"), "<points><point x=\"0\" y=\"0\"><value key=\"0\" value=\"1000\"/>"
				+ "<value key=\"4000\" value=\"5000\"/></point></points>");
		// A larger file from an earlier export already sits at the stack path. Reading it back
		// still gives exactly three traces.
		Files.write(dir.resolve("stack_" + dir.getFileName() + ".sgy"), new byte[100000]); // a longer earlier export
		assertTrue(new SegyExporter().run(new ProgressTracker()));
		String name = dir.getFileName().toString();
		DataSet stack = readBack(dir.resolve("stack_" + name + ".sgy").toString());
		assertEquals(3, stack.getRecordCount()); // bins 0, 1, 2 of inline, crossline 0
		// Bin 1 holds no trace but is still written, with fold 0, 600 samples and a 4 ms step.
		int[] folds = { 2, 0, 1 };
		for (int i = 0; i < 3; i++) {
			assertEquals(folds[i], stack.getRecord(i).getValues().getInt(0));
			assertEquals(i, stack.getRecord(i).getValues().getInt(1));
			assertEquals(600, stack.getRecord(i).getValues().getInt(2));
			assertEquals(4f, stack.getRecord(i).getReading().getStep());
		}
		DataSet layer = readBack(dir.resolve("layer_" + name + ".sgy").toString());
		float[] samples = new float[600];
		layer.getRecord(1).getReading().copyTo(samples);
		assertEquals(1040f, samples[10], 0.01f); // 1000 + t at t = 40 ms
	}

	@Test
	void failsWithoutALayerToSample() {
		// With no maps folder there is no layer to sample: run returns false and no layer file is
		// created.
		assertFalse(new SegyExporter().run(new ProgressTracker()));
		assertFalse(new File(dir.toFile(), "layer_" + dir.getFileName() + ".sgy").exists());
	}
}

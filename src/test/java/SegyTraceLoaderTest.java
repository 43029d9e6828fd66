/*
 * Writes a small SEG-Y file by hand and loads it through SegyTraceLoader on the event thread. It
 * checks the table rows, the sample count, the header fields in their own groups, and the samples
 * and step of the loaded traces. It then runs an ExternalSorter by inline and reads the sorted
 * work file to check the record size and the order of the sorted traces. Teardown drops the table
 * and calls afterTraceImport.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegyTraceLoaderTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().afterTraceImport();
	}

	@Test
	void loadedTracesKeepTheirSamplesAndASortWritesThem() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		// 3 traces of 10 IEEE-float samples at 4 ms, inline 5, 3, 5 (byte 189), source x t and receiver x 10 + t
		// (bytes 73, 81); trace t holds 10 t + s
		String path = dir.resolve("a.sgy").toString();
		try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
			// The positions are zero-based offsets into the SEG-Y binary header. 4000 µs is the 4
			// ms sample interval, 10 is the number of samples per trace, and 5 is the IEEE float
			// format code.
			out.seek(3216);
			out.writeShort(4000);
			out.seek(3220);
			out.writeShort(10);
			out.seek(3224);
			out.writeShort(5);
			for (int t = 0; t < 3; t++) {
				// Each trace is a 240-byte header plus 10 four-byte samples, 280 bytes in all,
				// starting after the 3600 bytes of file headers.
				out.seek(3600 + t * 280L + 188);
				out.writeInt(t == 1 ? 3 : 5);
				out.seek(3600 + t * 280L + 72);
				out.writeInt(t);
				out.seek(3600 + t * 280L + 80);
				out.writeInt(10 + t);
				out.seek(3600 + t * 280L + 240);
				for (int s = 0; s < 10; s++) out.writeFloat(10 * t + s);
			}
		}
		ColumnSchema format = new ColumnSchema();
		format.addColumn(AppContext4.TRACES, AppContext4.INLINE, ColumnType.Int, ColumnType.Int, 188, ColumnFlags.None, 1);
		format.addColumn("source", "x", ColumnType.Int, ColumnType.Int, 72, ColumnFlags.None, 1);
		format.addColumn("receiver", "x", ColumnType.Int, ColumnType.Int, 80, ColumnFlags.None, 1);
		AppContext4 app = AppContext4.getInstance();
		// The loader is submitted on the event thread, and the call waits for that submission.
		SwingUtilities.invokeAndWait(() -> app.submit(new SegyTraceLoader(format, List.of(path))));
		assertEquals(3, app.getDataTable().getRowCount());
		assertEquals(10, app.getSampleCount());
		DataSet traces = new DataSet();
		// Rows 1 and 2 are read, so record 0 is trace 1 (inline 3, source x 1, receiver x 11).
		app.readRange(traces, 1, 2, false);
		assertEquals(3, traces.getRecord(0).getValues().getInt(traces.getSchema().getColumnIndex(AppContext4.TRACES, AppContext4.INLINE)));
		// each field its own column of the table, read back in its group
		assertEquals(1, traces.getRecord(0).getValues().getInt(traces.getSchema().getColumnIndex("source", "x")));
		assertEquals(11, traces.getRecord(0).getValues().getInt(traces.getSchema().getColumnIndex("receiver", "x")));
		float[] samples = new float[10];
		traces.getRecord(1).getReading().copyTo(samples);
		// Record 1 is trace 2, so its sample 7 holds 10 × 2 + 7 = 27.
		assertEquals(27f, samples[7]);
		assertEquals(4f, traces.getRecord(1).getReading().getStep());
		// the sort by inline writes each trace with its samples: first the trace of inline 3
		SwingUtilities.invokeAndWait(() -> app.submit(new ExternalSorter(AppContext4.INLINE, null)));
		try (RandomAccessFile sorted = new RandomAccessFile(dir.resolve("work/sort_inline/sorted.dat").toFile(), "r")) {
			// Each sorted record takes 60 bytes, which is 40 bytes followed by 10 two-byte
			// samples.
			assertEquals(3 * 60, sorted.length());
			sorted.seek(12);
			assertEquals(10, sorted.readInt());
			// The first sorted record is trace 1, of inline 3, and its sample 7 is a short at 40 +
			// 2 × 7 = 54 holding 17.
			sorted.seek(40 + 2 * 7);
			assertEquals(17, sorted.readShort());
		}
	}
}

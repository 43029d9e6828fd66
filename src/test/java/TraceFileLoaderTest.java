/*
 * Tests the trace CSV import against a temporary data folder. Each test points the dataFolder
 * preference at a fresh directory and writes import/traces.csv there. It then runs TraceFileLoader
 * and checks the trace table, the copy under tables/traces.csv, or the batches fed to the
 * processing sequence. State lives in the shared AppContext4 singleton, so tearDown drops the
 * traces table and resets its data to keep the tests apart.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceFileLoaderTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() {
		// The loader reads import/ and writes tables/ under this folder, so the preference must be
		// set before run.
		Prefs.put("dataFolder", dir.toString());
	}

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		// Without the drop, the next test would see these traces, and
		// aMissingFileFailsWithoutTouchingTheTraceTable expects no data table at all.
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().resetData();
	}

	@Test
	void importsTheCsvIntoTheTraceTableTypedByHeaderSuffix() throws Exception {
		Files.createDirectories(dir.resolve("import"));
		// The suffixes _i and _d make Int and Double columns and are stripped from the names,
		// while the unsuffixed amp is expected as Float. The second data line leaves x empty.
		Files.write(dir.resolve("import/traces.csv"), "station_i,x_d,amp\n7,1.25,0.5\n8,,2.5\n".getBytes());
		assertTrue(new TraceFileLoader().run(new ProgressTracker()));
		DataTable traces = AppContext4.getInstance().getDataTable();
		assertEquals(2, traces.getRowCount());
		assertEquals(ColumnType.Int, traces.columnType(traces.getColumnIndex("station")));
		assertEquals(ColumnType.Double, traces.columnType(traces.getColumnIndex("x")));
		assertEquals(ColumnType.Float, traces.columnType(traces.getColumnIndex("amp")));
		assertEquals(8, traces.getInt(1, 0));
		assertEquals(1.25, traces.getValue(0, 1));
		// The empty x of the second row reads back as an empty string rather than a number.
		assertEquals("", traces.getCell(1, 1));
		// The import also writes the table under tables/, and that copy must hold the second row's
		// 2.5.
		assertTrue(Files.readString(dir.resolve("tables/traces.csv")).contains("2.5"));
	}

	@Test
	void aMissingFileFailsWithoutTouchingTheTraceTable() {
		// The fresh folder has no import/traces.csv, so run returns false and no data table is
		// created.
		assertFalse(new TraceFileLoader().run(new ProgressTracker()));
		assertNull(AppContext4.getInstance().getDataTable());
	}

	// after the import the traces are read back in batches of 8 (BatchCursor) through the sequence
	@Test
	void theImportedTracesRunThroughTheProcessingSequenceInBatches() throws Exception {
		Files.createDirectories(dir.resolve("import"));
		Files.write(dir.resolve("import/traces.csv"), "station_i\n1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n".getBytes());
		java.util.List<Integer> batches = new java.util.ArrayList<>();
		// Records only the record count of each batch handed to setInput; the other members do
		// nothing.
		AbstractOptimizer counter = new AbstractOptimizer() {
			public javax.swing.JComponent createPanel() { return null; }
			public void refresh() { }
			protected void setInput(DataSet data) { batches.add(data.getRecordCount()); }
			public int getOutputCount() { return 0; }
			public boolean hasOutput(int index) { return false; }
			public DataSet getOutput(int index) { return null; }
		};
		// The module goes into the shared singleton's sequence, so finally removes it even if run
		// throws.
		AppContext4.getInstance().sequence.modules.add(counter);
		try {
			assertTrue(new TraceFileLoader().run(new ProgressTracker()));
		} finally {
			AppContext4.getInstance().sequence.modules.remove(counter);
		}
		// Ten rows in batches of eight give one full batch and a remainder of two.
		assertEquals(java.util.List.of(8, 2), batches);
	}
}

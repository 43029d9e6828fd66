/*
 * Verifies that the table export task writes a database table as CSV to work/export under the
 * configured data folder. tearDown removes the preference and the table and resets the application
 * data, so later tests do not see them.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableExportTaskTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().resetData();
	}

	@Test
	void writesTheTraceTableAsCsvIntoTheExportFolderOfTheWorkingFolder() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		AppContext4.getInstance().getConsole().execute("CREATE TABLE \"traces\" (\"station\" INTEGER, \"amp\" DOUBLE PRECISION);"
				+ "INSERT INTO \"traces\" VALUES (7, 0.5), (8, NULL)");
		// resetData runs after the table is created; the NULL amp value is expected as an empty
		// CSV field.
		AppContext4.getInstance().resetData();
		assertTrue(new TableExportTask().run(new ProgressTracker()));
		// Carriage returns are stripped so the expected text also holds where lines end in CRLF.
		assertEquals("station,amp\n7,0.5\n8,\n", Files.readString(dir.resolve("work/export/traces.csv")).replace("\r", ""));
	}
}

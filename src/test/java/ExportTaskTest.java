/*
 * runs the export task against two tables made in the database and compares the text file it
 * writes. subjects() builds a scores table of two subjects, the second flagged, and a traces table
 * with one point per station, then clears the cached tables and resets the data so the context
 * reads them afresh. tearDown drops both tables, clears the export preference and resets the same
 * context state.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportTaskTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("DROP TABLE IF EXISTS \"traces\"; DROP TABLE IF EXISTS \"scores\"");
		Prefs.node.remove("exportGroup");
		context.tables.clear();
		context.resetData();
	}

	// the scores table (subjects) and the trace table (their points, by station)
	static void subjects() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("CREATE TABLE \"scores\" (\"station\" INTEGER, \"flag\" BOOLEAN, \"x\" DOUBLE PRECISION, "
				+ "\"y\" DOUBLE PRECISION, \"depth\" DOUBLE PRECISION, \"favourite\" INTEGER);"
				+ "INSERT INTO \"scores\" VALUES (1, FALSE, 10, 20, 3000, 5), (2, TRUE, 0, 0, 0, 0);"
				+ "CREATE TABLE \"traces\" (\"station\" INTEGER, \"type\" INTEGER, \"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION, "
				+ "\"depth\" DOUBLE PRECISION, \"probability\" DOUBLE PRECISION, \"distance\" DOUBLE PRECISION);"
				+ "INSERT INTO \"traces\" VALUES (1, 4, 11, 21, 3000, 0.5, 3000), (2, 1, 0, 0, 0, 0, 0)");
		context.tables.clear();
		context.resetData();
	}

	@Test
	void writesEachUnflaggedSubjectAndItsPointsWithRecomputedProbability() throws Exception {
		subjects();
		ExportTask task = new ExportTask();
		task.filePath = dir.resolve("subjects.txt").toString();
		// with computeEachRow set, the point's stored probability of 0.5 is replaced by a computed
		// one.
		task.computeEachRow = true;
		// only station 1 is written, since station 2 is flagged: an S line for the subject and a P
		// line for its type-4 point, whose probability comes out at -1625.0.
		assertTrue(task.run(new ProgressTracker()));
		// probability = min(1000 d/short, 1000 d/medium + 2 * line(3000, 6000)(depth, 600) at medium, ... at long)
		assertEquals("S 1 10.0 20.0 3000.0 5 -9999 \nP 4 11.0 21.0 3000.0 -1625.0 \n",
				Files.readString(dir.resolve("subjects.txt")).replace("\r", ""));
	}

	@Test
	void anUnwritableFileFailsTheTask() throws Exception {
		subjects();
		ExportTask task = new ExportTask();
		// a directory path cannot be opened as the output file, so run returns false and marks the
		// task failed.
		task.filePath = dir.toString();
		assertFalse(task.run(new ProgressTracker()));
		assertTrue(task.failed);
	}
}

/*
 * Builds small tables of scores, positions and the traces that link them, then checks which traces
 * the nearest search loads for a point, a radius and a count limit. Setup and teardown drop the
 * tables and clear the app's held tables, so each test reads them afresh.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NearestFinderTest {

	@BeforeEach
	void setUp() throws Exception {
		// traces link a score (by station) to a position; trace n = 3 links a flagged position, trace 4 lies far away
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"scores\"; DROP TABLE IF EXISTS \"positions\"; DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"scores\" (\"station\" INT, \"x\" DOUBLE, \"y\" DOUBLE, \"flag\" BOOLEAN);"
				+ "INSERT INTO \"scores\" VALUES (11, 0, 0, FALSE), (12, 1000, 0, FALSE);"
				+ "CREATE TABLE \"positions\" (\"position\" INT, \"x\" DOUBLE, \"y\" DOUBLE, \"flag\" BOOLEAN);"
				+ "INSERT INTO \"positions\" VALUES (21, 0, 100, FALSE), (22, 0, 10, FALSE), (23, 0, 0, TRUE);"
				+ "CREATE TABLE \"traces\" (\"station\" INT, \"position\" INT, \"n\" INT);"
				+ "INSERT INTO \"traces\" VALUES (11, 21, 1), (11, 22, 2), (11, 23, 3), (12, 21, 4)");
		// Clearing the held data table and table map makes the app load the tables just created,
		// not copies from an earlier test.
		app.dataTable = null;
		app.tables.clear();
	}

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"scores\"; DROP TABLE IF EXISTS \"positions\"; DROP TABLE IF EXISTS \"traces\"");
		app.tables.clear();
		app.dataTable = null;
	}

	/**
	 * Reads the "n" column of a loaded record, which tells which trace came back.
	 */
	static int n(DataSet traces, int record) throws Exception {
		return traces.getRecord(record).getValues().getInt(traces.getSchema().getColumnIndex("traces", "n"));
	}

	@Test
	void theUnflaggedTracesWhoseMidpointsLieWithinTheRadiusAreLoaded() throws Exception {
		DataSet traces = new DataSet();
		// Trace 1 joins station (0, 0) to position (0, 100), giving midpoint (0, 50), and trace 2
		// gives (0, 5); both lie within 100. Trace 4's midpoint (500, 50) is outside, and trace 3
		// links a flagged position.
		NearestFinder.findNearest(traces, 0, 0, 100, 5);
		assertEquals(2, traces.getRecordCount());
		assertEquals(1, n(traces, 0));
		assertEquals(2, n(traces, 1));
		// With a limit of 1 only the closer trace 2 is kept, and the record count of 1 shows that
		// this call replaces the earlier records rather than adding to them.
		NearestFinder.findNearest(traces, 0, 0, 100, 1);
		assertEquals(1, traces.getRecordCount());
		assertEquals(2, n(traces, 0));
	}
}

/*
 * checks that the fill task clears the flag column of each row of the traces table and fails on a
 * table without one. traces() creates the table from the given columns and rows and resets the
 * context's data so it is read afresh; ExternalSorterTest uses it too.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FillTaskTest {

	@AfterEach
	void tearDown() throws Exception {
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().resetData();
	}

	static void traces(String columns, String values) throws Exception {
		AppContext4.getInstance().getConsole().execute("CREATE TABLE \"traces\" (" + columns + "); INSERT INTO \"traces\" VALUES " + values);
		AppContext4.getInstance().resetData();
	}

	@Test
	void clearsTheFlagOfEveryTrace() throws Exception {
		traces("\"station\" INTEGER, \"flag\" INTEGER", "(7, 1), (8, 1)");
		assertTrue(new FillTask().run(new ProgressTracker()));
		// the data is reset again so the table shows what the task wrote to the database.
		AppContext4.getInstance().resetData();
		DataTable table = AppContext4.getInstance().getDataTable();
		assertEquals(0.0, table.getValue(0, 1));
		assertEquals(0.0, table.getValue(1, 1));
		// the other column of row 1 keeps its value 8.
		assertEquals(8.0, table.getValue(1, 0));
	}

	@Test
	void aTraceTableWithoutFlagsFails() throws Exception {
		traces("\"station\" INTEGER", "(7)");
		FillTask task = new FillTask();
		assertFalse(task.run(new ProgressTracker()));
		assertTrue(task.failed);
	}
}

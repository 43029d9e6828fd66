/*
 * Runs the binning tool over a traces table and checks the count column it adds to both point
 * tables. Only traces whose value is above 0.1 are counted, under both their primary and their
 * secondary id. The tables are dropped and the context's caches cleared after the test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BinningToolTest {

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("DROP TABLE IF EXISTS \"traces\"; DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		context.tables.clear();
		context.resetData();
	}

	@Test
	void countsTheIdsOfRowsWithValueAboveOneTenthIntoBothTables() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("CREATE TABLE \"traces\" (\"primaryId\" INTEGER, \"secondaryId\" INTEGER, \"value\" DOUBLE PRECISION);"
				+ "INSERT INTO \"traces\" VALUES (1, 10, 0.5), (1, 11, 0.9), (2, 10, 0.05), (2, 10, 1.0);"
				+ "CREATE TABLE \"primary\" (\"primaryId\" INTEGER); INSERT INTO \"primary\" VALUES (1), (2), (3);"
				+ "CREATE TABLE \"secondary\" (\"secondaryId\" INTEGER); INSERT INTO \"secondary\" VALUES (10), (11)");
		// The context is cleared so that it reads the tables created above.
		context.tables.clear();
		context.resetData();
		assertTrue(new BinningTool().run(new ProgressTracker()));
		Table primary = context.getPrimaryTable();
		int count = primary.indexOfColumn("count");
		// Primary 1 has two traces above 0.1 (0.5 and 0.9).
		assertEquals(2, primary.getInt(0, count));
		// Primary 2 has 0.05 and 1.0, and only 1.0 counts, so its count is 1.
		assertEquals(1, primary.getInt(1, count));
		// Primary 3 has no traces, so its count stays 0.
		assertEquals(0, primary.getInt(2, count));
		Table secondary = context.getSecondaryTable();
		// Secondary 10 is counted for 0.5 and 1.0, and 0.05 drops out, giving 2.
		assertEquals(2, secondary.getInt(0, secondary.indexOfColumn("count")));
		assertEquals(1, secondary.getInt(1, secondary.indexOfColumn("count")));
	}
}

/*
 * Checks that ResultTableModel2 shows a DataTable over a console table as text cells: the integer
 * as "3", the double as "2.5" and SQL NULL as an empty string. A null table gives zero rows and
 * zero columns.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResultTableModel2Test {

	Console console = AppContext4.getInstance().getConsole();

	@AfterEach
	void tearDown() throws Exception {
		// The table is dropped after each test, including one that fails, so the CREATE in the
		// next run does not clash.
		console.execute("DROP TABLE IF EXISTS \"rt2\"");
	}

	@Test
	void showsTheCatalogTablesCellsAsTextAndNothingWithoutATable() throws Exception {
		console.execute("CREATE TABLE \"rt2\" (\"n\" INTEGER, \"v\" DOUBLE PRECISION)");
		console.execute("INSERT INTO \"rt2\" VALUES (3, 2.5), (4, NULL)");
		ResultTableModel2 m = new ResultTableModel2(new DataTable(console, "rt2"));
		assertEquals(2, m.getRowCount());
		assertEquals("v", m.getColumnName(1));
		assertEquals("3", m.getValueAt(0, 0));
		assertEquals("2.5", m.getValueAt(0, 1));
		assertEquals("", m.getValueAt(1, 1));
		ResultTableModel2 none = new ResultTableModel2(null);
		assertEquals(0, none.getRowCount());
		assertEquals(0, none.getColumnCount());
	}
}

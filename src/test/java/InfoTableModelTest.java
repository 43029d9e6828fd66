/*
 * Creates a two-row table in the shared console, opens a SummaryTab on it and checks its
 * InfoTableModel: two rows and two columns, the column chooser switching the values shown, doubles
 * given to five decimals, and read-only cells.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InfoTableModelTest {

	Console console = AppContext4.getInstance().getConsole();

	@AfterEach
	void tearDown() throws Exception {
		// The console is shared across tests, so the table is dropped here to let the next CREATE
		// TABLE run.
		console.execute("DROP TABLE IF EXISTS \"pts\"");
	}

	@Test
	void theSummaryTabShowsTheChosenColumnRowByRow() throws Exception {
		console.execute("CREATE TABLE \"pts\" (\"name\" VARCHAR, \"v\" DOUBLE PRECISION)");
		console.execute("INSERT INTO \"pts\" VALUES ('a', 1.25), ('b', 2)");
		SummaryTab tab = new SummaryTab(console, "pts", GeometryMode.Import);
		InfoTableModel m = tab.model;
		assertEquals(2, m.getRowCount());
		assertEquals(2, m.getColumnCount());
		assertEquals("b", m.getValueAt(1, 1));
		tab.columnChoice.setSelectedIndex(1);
		assertEquals("1", m.getValueAt(1, 0));
		assertEquals("1.25000", m.getValueAt(0, 1));
		m.setIndex(5);
		assertEquals("", m.getValueAt(0, 1));
		assertFalse(m.isCellEditable(0, 1));
	}
}

/*
 * checks that the entry store appends entries in call order, and that the Database menu's
 * table-entries item lists every cell of a chosen catalog table as an entry.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EntryStoreTest {

	@Test
	void addEntryAppendsTheCodeCaseAndValue() {
		EntryStore store = new EntryStore();
		store.addEntry("A1", "case7", "3.5");
		// a value that is no number is still accepted, so both calls add an entry.
		store.addEntry("B2", "case8", "x");
		assertEquals(2, store.entries.size());
		Entry first = store.entries.get(0);
		assertEquals("A1 case7 3.5", first.code + " " + first.caseId + " " + first.value);
	}

	// the Database item "Table entries..." lists the chosen catalog table's cells as entries
	@Test
	void theDatabaseMenuListsTheCellsOfTheChosenTableAsEntries() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"answers\"; CREATE TABLE \"answers\" (\"q1\" INT, \"q2\" VARCHAR(10));"
				+ " INSERT INTO \"answers\" VALUES (3, 'yes'), (5, 'no')");
		try {
			// the item is clicked on its own thread because it waits for a table name; answer
			// supplies "answers" and join waits up to 20 seconds for the click to finish.
			Thread click = ToolsMenuTest.clickLater(new DatabaseMenu(new javax.swing.JMenuBar()).entriesItem);
			ToolsMenuTest.answer("answers");
			click.join(20000);
			javax.swing.table.TableModel list = MainMenuTest.listed("case");
			// two rows of two columns give four entries, each with its column name, the case
			// number counted from 1 and the cell's value.
			assertEquals(4, list.getRowCount());
			assertEquals("q1 1 3, q2 2 no", list.getValueAt(0, 0) + " " + list.getValueAt(0, 1) + " " + list.getValueAt(0, 2) + ", "
					+ list.getValueAt(3, 0) + " " + list.getValueAt(3, 1) + " " + list.getValueAt(3, 2));
		} finally {
			// the table is dropped even when an assertion above fails.
			app.getConsole().execute("DROP TABLE IF EXISTS \"answers\"");
		}
	}
}

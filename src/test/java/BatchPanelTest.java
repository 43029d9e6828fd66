/*
 * Runs the panel's scan over the traces table and checks how the traces are grouped into pages by
 * the distance between their primary and secondary points. Pressing run fills the page table and
 * loads the first page's traces into the detail view. The next and previous buttons then move the
 * selection through the pages, and each move that changes the page notifies the controller's
 * listeners. The tables are dropped and the context's caches cleared after the test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BatchPanelTest {

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("DROP TABLE IF EXISTS \"traces\"; DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		// Clearing the cached tables and resetting the data makes the next test read from the
		// database again.
		context.tables.clear();
		context.resetData();
	}

	@Test
	void scansTheTracesIntoPagesByDistanceAndBrowsesThePagesTraces() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		// four traces linking a primary and a secondary point 10, 50, 90 and 100 apart
		context.getConsole().execute("CREATE TABLE \"primary\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION);"
				+ "INSERT INTO \"primary\" VALUES (0, 0), (100, 0);"
				+ "CREATE TABLE \"secondary\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION);"
				+ "INSERT INTO \"secondary\" VALUES (10, 0), (50, 0), (0, 0);"
				+ "CREATE TABLE \"traces\" (\"first\" INTEGER, \"second\" INTEGER);"
				+ "INSERT INTO \"traces\" VALUES (0, 0), (0, 1), (1, 0), (1, 2)");
		// The context may hold tables read before the SQL above ran, so they are cleared to make
		// it read the new ones.
		context.tables.clear();
		context.resetData();
		BatchPanel panel = new BatchPanel(true, false);
		int[] loaded = { 0 };
		PairVisitor keep = (source, value) -> loaded[0]++; // listener lists hold their listeners weakly
		panel.getController().addListener(keep);
		panel.pathField.setText("50"); // page size
		panel.actionPerformed(new ActionEvent(panel.runButton, 0, ""));
		// Distances are 10, 50, 90 and 100, so with pages of 50 the first page holds 10, the
		// second holds 50 and 90, and the third holds 100.
		assertEquals(3, panel.tableModel.getRowCount()); // [0, 50), [50, 100), [100, 150)
		// Column 2 of the second page is 100, the end of [50, 100).
		assertEquals(100.0, panel.tableModel.getValueAt(1, 2));
		// Column 4 counts the traces on the page: 50 and 90 give 2.
		assertEquals(2, panel.tableModel.getValueAt(1, 4));
		// Running selects the first page, whose single trace is the one at distance 10.
		assertEquals(1, panel.getDetailView().getRecordCount());
		// One load so far, from the run.
		assertEquals(1, loaded[0]);
		panel.actionPerformed(new ActionEvent(panel.nextButton, 0, ""));
		assertEquals(2, panel.getDetailView().getRecordCount());
		panel.actionPerformed(new ActionEvent(panel.nextButton, 0, ""));
		panel.actionPerformed(new ActionEvent(panel.nextButton, 0, "")); // past the last page: stays
		// Row 2 is the last page, and the press past it left the selection there.
		assertEquals(2, panel.resultTable.getTable().getSelectedRow());
		panel.actionPerformed(new ActionEvent(panel.previousButton, 0, ""));
		assertEquals(2, panel.getDetailView().getRecordCount());
		// Loads are the run, two next presses and one previous press; the press past the last page
		// changed nothing and adds no load, giving 4.
		assertEquals(4, loaded[0]);
		panel.pathField.setText("10"); // the first page, [0, 10), holds no trace
		panel.actionPerformed(new ActionEvent(panel.runButton, 0, ""));
		// The empty first page leaves the detail view with no records.
		assertEquals(0, panel.getDetailView().getRecordCount());
		// Keeps the listener strongly reachable up to here, because the controller holds its
		// listeners only weakly.
		java.lang.ref.Reference.reachabilityFence(keep);
	}
}

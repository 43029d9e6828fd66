/*
 * Opens a SelectionDialog over three results and checks that the table lists them last first.
 * Choosing the second table row and OK must give the index of that result in the original list.
 * The second test opens the dialog from a summary tab's rows button and checks that the row picked
 * there is selected in the tab's values table.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SelectionDialogTest {

	static ScanResult result(String title) {
		ScanResult r = new ScanResult(null);
		r.title = title;
		return r;
	}

	@Test
	void okGivesThePickedResultLastFirst() throws Exception {
		ArrayList<ScanResult> results = new ArrayList<>();
		for (String t : new String[] { "first", "second", "third" }) results.add(result(t));
		// The dialog is opened on its own thread because the constructor returns only after the
		// dialog closes, as the join after OK shows.
		Thread opener = new Thread(() -> new SelectionDialog(new ResultTableModel(results), results));
		opener.start();
		SelectionDialog dialog = null;
		// Polls up to 200 times at 50 ms, about 10 seconds, for the dialog to show.
		for (int i = 0; i < 200 && dialog == null; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof SelectionDialog && w.isShowing()) dialog = (SelectionDialog) w;
			}
			Thread.sleep(50);
		}
		SelectionDialog shown = dialog;
		assertEquals("third", shown.table.getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> {
			// Row 1 of the reversed list of three is still result 1, "second".
			shown.table.setRowSelectionInterval(1, 1);
			shown.okButton.doClick();
		});
		opener.join(10000);
		assertTrue(shown.confirmed);
		assertEquals(1, shown.selectedIndex);
		assertEquals("second", results.get(shown.selectedIndex).title);
	}

	// the summary tab of a catalog table lists its rows in the dialog; the row chosen is selected
	@Test
	void theSummaryTabsRowButtonSelectsTheRowChosenInTheDialog() throws Exception {
		Console console = AppContext4.getInstance().getConsole();
		console.execute("CREATE TABLE \"scan\" (\"name\" VARCHAR); INSERT INTO \"scan\" VALUES ('a'), ('b'), ('c')");
		try {
			SummaryTab tab = new SummaryTab(console, "scan", GeometryMode.Import);
			// invokeLater keeps the modal dialog from blocking the test thread.
			SwingUtilities.invokeLater(tab.rowsButton::doClick);
			SelectionDialog shown = ToolsMenuTest.window(SelectionDialog.class);
			assertEquals("c", shown.table.getValueAt(0, 0));
			assertEquals("name", shown.table.getValueAt(0, 1));
			SwingUtilities.invokeAndWait(() -> {
				shown.table.setRowSelectionInterval(1, 1);
				shown.okButton.doClick();
			});
			// The empty task runs after any pending events, so the tab's selection is done before
			// it is checked.
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(1, tab.values.getSelectedRow());
			assertEquals("b", tab.values.getValueAt(1, 1));
		} finally {
			console.execute("DROP TABLE IF EXISTS \"scan\"");
		}
	}
}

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
		Thread opener = new Thread(() -> new SelectionDialog(new ResultTableModel(results), results));
		opener.start();
		SelectionDialog dialog = null;
		for (int i = 0; i < 200 && dialog == null; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof SelectionDialog && w.isShowing()) dialog = (SelectionDialog) w;
			}
			Thread.sleep(50);
		}
		SelectionDialog shown = dialog;
		assertEquals("third", shown.table.getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> {
			shown.table.setRowSelectionInterval(1, 1);
			shown.okButton.doClick();
		});
		opener.join(10000);
		assertTrue(shown.confirmed);
		assertEquals(1, shown.selectedIndex);
		assertEquals("second", results.get(shown.selectedIndex).title);
	}
}

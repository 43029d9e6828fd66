/*
 * Tests the modal SettingsDialog. open starts its constructor on a background thread, which stays
 * blocked while the dialog shows. The test drives the dialog's buttons on the Swing event thread
 * and reads the result only after that thread ends.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SettingsDialogTest {

	// opens the (modal) dialog the way ToolsMenu does, from another thread, and returns it once it shows
	static SettingsDialog open(Thread[] opener) throws Exception {
		opener[0] = new Thread(SettingsDialog::new);
		opener[0].start();
		// Polls up to 200 times at 50 ms, about 10 s, for a showing dialog.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof SettingsDialog && w.isShowing()) return (SettingsDialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	@Test
	void okGivesTheChoicesOnlyOnceTheListHasFiles() throws Exception {
		AppContext4.getInstance().getConsole().execute("CREATE TABLE IF NOT EXISTS \"settingsTest\" (a INT)");
		Thread[] opener = new Thread[1];
		SettingsDialog dialog = open(opener);
		// OK with an empty file list leaves result null and the dialog open.
		SwingUtilities.invokeAndWait(dialog.okButton::doClick);
		assertNull(dialog.result);
		assertTrue(dialog.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			dialog.listPanel.setItems(new ArrayList<>(List.of("a.segy", "b.segy")), false);
			dialog.valuePanel.textArea.setText("note");
			dialog.rangePanel.selectSecond();
			dialog.okButton.doClick();
		});
		// Joining waits for the constructor to return, so the dialog has closed and result is set
		// before it is read.
		opener[0].join(10000);
		Options.Values values = dialog.result.values;
		assertEquals(dialog.getSelectedValue(), values.get("selection"));
		assertEquals("note", values.get("value"));
		assertEquals("second", values.get("range"));
		assertEquals(List.of("a.segy", "b.segy"), values.get("list"));
	}
}

/*
 * Opens the modal InputDialog from a helper thread whose constructor call does not return until
 * the dialog closes, finds the dialog by polling the open windows, and presses its buttons on the
 * event thread. A Task stored in the shared AppContext4 records whether it ran. Cancel must leave
 * it unrun, a blank file path must disable OK, and OK must run the task and dispose the dialog.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InputDialogTest {

	boolean ran;

	// opens the (modal) dialog from another thread and returns it once it shows
	static InputDialog show(Thread[] opener) throws Exception {
		opener[0] = new Thread(() -> new InputDialog(null));
		opener[0].start();
		// 200 tries 50 ms apart give the dialog about ten seconds to appear.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof InputDialog && w.isShowing()) return (InputDialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	@AfterEach
	void forget() {
		AppContext4.getInstance().setTask(null);
	}

	@Test
	void okStartsTheChosenTaskAndCancelDoesNot() throws Exception {
		AppContext4.getInstance().setTask(new Task() {
			{
				enabled = true;
			}

			@Override
			public boolean execute(ProgressListener progress) {
				ran = true;
				return true;
			}
		});
		Thread[] opener = new Thread[1];
		InputDialog dialog = show(opener);
		SwingUtilities.invokeLater(dialog.cancelButton::doClick);
		opener[0].join(10000);
		assertFalse(ran);
		dialog = show(opener);
		InputDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> shown.fileField.textField.setText(" "));
		assertFalse(dialog.okButton.isEnabled());
		SwingUtilities.invokeAndWait(() -> shown.fileField.textField.setText("input.csv"));
		assertTrue(dialog.okButton.isEnabled());
		SwingUtilities.invokeLater(dialog.okButton::doClick);
		opener[0].join(20000);
		assertTrue(ran);
		assertFalse(dialog.isDisplayable());
	}
}

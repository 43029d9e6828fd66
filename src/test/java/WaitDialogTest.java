/*
 * Checks WaitDialog through the AppContext4 singleton: a task submitted on the event thread has
 * run all its steps, and the broadcaster's listener has been told once, by the time submit
 * returns. The cancel button closes a dialog and leaves nothing queued.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WaitDialogTest {

	@Test
	void aSubmittedTaskRunsInTheDialogWhichThenCloses() throws Exception {
		int[] steps = { 0 };
		Task task = new Task() {
			@Override
			public boolean execute(ProgressListener progress) {
				for (int i = 0; i < 3; i++) steps[0]++;
				return true;
			}
		};
		task.enabled = true;
		int[] told = { 0 };
		Observer2 observer = subject -> told[0]++;
		AppContext4.getInstance().getBroadcaster().addListener(observer);
		SwingUtilities.invokeAndWait(() -> AppContext4.getInstance().submit(task));
		assertEquals(3, steps[0]);
		assertEquals(1, told[0]);
		// The listener is removed so the shared broadcaster does not count it in other tests.
		AppContext4.getInstance().getBroadcaster().clearListeners();
	}

	@Test
	void theCancelButtonClosesTheDialog() throws Exception {
		Broadcaster queue = new Broadcaster();
		ProjectSplitPaneTest.withDialog(WaitDialog.class, () -> new WaitDialog(queue, "none"), d -> {
			d.cancelButton.setEnabled(true);
			d.cancelButton.doClick();
		});
		assertEquals(0, queue.size());
	}
}

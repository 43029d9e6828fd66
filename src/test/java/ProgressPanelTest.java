/*
 * Runs a Task through TaskRunner and a Broadcaster queue while ProgressPanel shows it. The task
 * reports progress and then waits for cancellation. The test starts it with the start button,
 * checks the labels and the bar, and stops it with the stop button. runQueued is a helper that
 * runs a queued task on the calling thread and reports whether it succeeded.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class ProgressPanelTest {

	@Test
	void showsTheRunningTaskAndStartsAndStopsTheRunner() throws Exception {
		CountDownLatch running = new CountDownLatch(1);
		Task task = new Task() {
			@Override
			public boolean execute(ProgressListener progress) throws Exception {
				progress.setProgress(40);
				progress.setMessage("step 2");
				// The latch makes the test wait until progress and a message have been set, so
				// that updateDisplay has something to show.
				running.countDown();
				while (!cancelled) Thread.sleep(10);
				return true;
			}
		};
		task.enabled = true;
		task.cancellable = true;
		task.title = "demo";
		Broadcaster queue = new Broadcaster();
		queue.addItem(task);
		TaskRunner runner = new TaskRunner();
		runner.setBroadcaster(queue);
		ProgressPanel panel = new ProgressPanel(runner);
		panel.updateDisplay();
		assertTrue(panel.startButton.isEnabled());
		panel.startButton.doClick();
		running.await();
		panel.updateDisplay();
		assertFalse(panel.startButton.isEnabled());
		assertEquals("demo", panel.statusLabel.getText());
		assertEquals("step 2", panel.detailLabel.getText());
		// The bar scales progress by 10, so a progress of 40 shows as 400.
		assertEquals(400, panel.progressBar.getValue());
		panel.stopButton.doClick();
		// Stopping sets the task's cancelled flag, which ends its sleep loop. join waits up to 5 s
		// for the runner to finish.
		runner.join(5000);
		panel.updateDisplay();
		assertEquals(0, panel.progressBar.getValue());
		// Column 1 of the runner's table holds each task's final status.
		assertEquals("FinishedHalted", runner.getTableModel().getValueAt(0, 1));
	}

	// runs the task as the wait dialog does (TaskRunner, which skips a task not enabled): true when it succeeded
	static boolean runQueued(Task task) {
		Broadcaster queue = new Broadcaster();
		queue.addItem(task);
		TaskRunner runner = new TaskRunner();
		runner.setBroadcaster(queue);
		// run() is called directly, so the task runs on the calling thread and the status is final
		// when run returns.
		runner.run();
		return "FinishedSuccess".equals(runner.getTableModel().getValueAt(0, 1));
	}
}

/*
 * Checks that ProgressDialog, built on the event thread, runs its indicator to the end. With an
 * empty traces table, finish is called once, processTick is never called, the dialog is disposed
 * and the bar stands at 999. tearDown drops the table and resets the data of the shared
 * AppContext4.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ProgressDialogTest {

	@AfterEach
	void tearDown() throws Exception {
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().resetData();
	}

	@Test
	void runsTheScanOfTheTraceTableThenCloses() throws Exception {
		FillTaskTest.traces("\"first\" INTEGER, \"second\" INTEGER", "(0, 0)");
		// Deleting the single inserted row leaves the traces table empty, so the scan has no rows
		// to tick over.
		AppContext4.getInstance().getConsole().execute("DELETE FROM \"traces\"");
		AppContext4.getInstance().resetData();
		int[] calls = { 0, 0 };
		BaseIndicator indicator = new BaseIndicator() {
			@Override
			public void processTick() {
				calls[1]++;
			}

			@Override
			public void finish() {
				calls[0]++;
			}
		};
		ProgressDialog[] dialog = { null };
		// invokeAndWait returns only after the constructor has run on the event thread, so the
		// assertions that follow see the finished dialog.
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ProgressDialog(indicator, "scan"));
		assertEquals(1, calls[0]);
		assertEquals(0, calls[1]);
		assertFalse(dialog[0].isDisplayable());
		assertEquals(999, dialog[0].progressBar.getValue());
	}
}

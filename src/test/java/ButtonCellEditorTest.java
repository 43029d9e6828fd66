/*
 * Checks the stop button of the job table. For a running job, the button asks before stopping, and
 * a yes answer leaves a lock file for the workspace. For a job that is not running, the button
 * only shows a message and leaves the job list as it was. Each test gets a new workspace manager
 * rooted in the temporary folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ButtonCellEditorTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception {
		// Clearing the single instance makes the next call build a manager rooted in this test's
		// folder.
		WorkspaceManager.instance = null;
		WorkspaceManager.getInstance().setCustomRoot(dir.toString());
		// Cancelling the backend's timer stops its background refresh, so the tests refresh the
		// entries themselves.
		WorkspaceManager.getInstance().getBackend().timer.cancel();
	}

	@AfterEach
	void tearDown() {
		// Clears the instance so that later tests don't reach the deleted temporary folder.
		WorkspaceManager.instance = null;
	}

	// presses the job's button in the job table and answers the question that shows with the option
	static void press(ExecutionRecord record, Object answer) throws Exception {
		ButtonCellEditor editor = new ButtonCellEditor(new JCheckBox());
		// Column 9 holds the stop button.
		editor.getTableCellEditorComponent(new JTable(), record, false, 0, 9);
		// The dialog's first component is the option pane, and setting its value answers the
		// question and closes it.
		ProjectSplitPaneTest.withDialog(JDialog.class, editor::getCellEditorValue,
				d -> ((JOptionPane) d.getContentPane().getComponent(0)).setValue(answer));
	}

	@Test
	void stoppingARunningJobAsksFirst() throws Exception {
		ExecutionRecord record = WorkspaceManagerTest.queue("w", ColumnIndex.Working, 1);
		WorkspaceManager.getInstance().getBackend().refreshEntries();
		File lock = new File(WorkspaceManager.getInstance().getLockFilePath("w"));
		press(record, JOptionPane.NO_OPTION);
		// Answering no leaves the job running, so no lock file is written.
		assertFalse(lock.exists());
		press(record, JOptionPane.YES_OPTION);
		// Answering yes asks the job to stop by creating the lock file.
		assertTrue(lock.exists());
	}

	@Test
	void aJobThatIsNotRunningIsOnlyReported() throws Exception {
		ExecutionRecord record = WorkspaceManagerTest.queue("q", ColumnIndex.FinishedSuccess, 1);
		WorkspaceManager.getInstance().getBackend().refreshEntries();
		press(record, JOptionPane.OK_OPTION);
		// A finished job is only reported, and the list still holds it.
		assertEquals(1, WorkspaceManager.getInstance().listAll().size());
	}
}

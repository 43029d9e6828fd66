/*
 * Tests TaskTableModel against a WorkspaceManager rooted in a temp folder. Jobs queued through
 * WorkspaceManagerTest.queue appear as rows once the backend refreshes, and cancelling removes a
 * row. The test also checks that times format as h:m:s and that the Tools menu opens the job
 * window. setUp clears the static instance so getInstance builds a fresh manager. It also cancels
 * the backend timer, so entries change only when a test calls refreshEntries.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Date;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskTableModelTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception {
		// Discards any manager left from an earlier test, so setCustomRoot applies to a new one.
		WorkspaceManager.instance = null;
		WorkspaceManager.getInstance().setCustomRoot(dir.toString());
		WorkspaceManager.getInstance().getBackend().timer.cancel();
	}

	@AfterEach
	void tearDown() {
		WorkspaceManager.instance = null;
	}

	@Test
	void listsTheJobsAndFollowsTheirChanges() throws Exception {
		WorkspaceManagerTest.queue("a", ColumnIndex.Working, 1);
		WorkspaceManager.getInstance().getBackend().refreshEntries();
		TaskTableModel model = new TaskTableModel();
		assertEquals(1, model.getRowCount());
		// Column 0 shows the job name, column 1 the state, and column 9 the ExecutionRecord.
		// Column 9 is the only one checked as editable.
		assertEquals("job a", model.getValueAt(0, 0));
		assertEquals("Working", model.getValueAt(0, 1));
		assertTrue(model.getValueAt(0, 9) instanceof ExecutionRecord);
		assertTrue(model.isCellEditable(0, 9));
		WorkspaceManagerTest.queue("b", ColumnIndex.Queued, 1);
		WorkspaceManager.getInstance().getBackend().refreshEntries();
		// The model picks up the second job after refreshEntries, without being rebuilt.
		assertEquals(2, model.getRowCount());
		// cancelTasks takes row indices, so the id "b" is first mapped to its row through taskIds.
		model.cancelTasks(new int[] { model.taskIds.indexOf("b") });
		assertEquals(1, model.getRowCount());
	}

	@Test
	void elapsedAndRemainingTimesReadAsHoursMinutesSeconds() {
		TaskTableModel model = new TaskTableModel();
		Date start = new Date(0);
		// 3725000 ms is 3725 s, that is 1 h 2 min 5 s. Fields are not zero-padded.
		assertEquals("1:2:5", model.formatElapsed(start, new Date(3725000)));
		// a quarter done after 10 s: 30 s to go
		assertEquals("0:0:30", model.formatRemaining(start, new Date(10000), 25.0));
		// nothing done yet after 10 s: no estimate
		assertEquals("", model.formatRemaining(start, new Date(10000), 0.0));
		// A null start gives an empty string, not a time.
		assertEquals("", model.formatElapsed(null, start));
	}

	@Test
	void theToolsMenuOpensTheJobWindow() throws Exception {
		AppContext4.getInstance().openMainFrame();
		ToolsMenu menu = new ToolsMenu(new javax.swing.JMenuBar());
		// Clicks the item on the Swing event thread and waits for it to finish.
		SwingUtilities.invokeAndWait(() -> menu.jobsItem.doClick());
		boolean shown = false;
		// The internal frames live in the desktop pane that is the first component of the main
		// frame's content pane.
		for (JInternalFrame frame : ((JDesktopPane) AppContext4.getInstance().getMainFrame().getContentPane()
				.getComponent(0)).getAllFrames()) {
			if (frame.getContentPane().getComponent(0) instanceof TaskTableWindow) {
				TaskTableWindow window = (TaskTableWindow) frame.getContentPane().getComponent(0);
				shown = window.table.getModel() == window.model
						&& window.table.getColumnModel().getColumn(9).getCellEditor() instanceof ButtonCellEditor;
				frame.dispose();
			}
		}
		assertTrue(shown);
	}
}

/*
 * Checks that the tool menu bar's item, clicked on the event thread, opens a viewer dialog whose
 * image is as wide as the main window. The dialog is then disposed. The main frame is opened first
 * so there is a window to capture.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ToolMenuBarTest {

	@Test
	void itsItemShowsASnapshotOfTheMainWindow() throws Exception {
		AppContext4.getInstance().openMainFrame();
		SwingUtilities.invokeAndWait(new ToolMenuBar(new JMenuBar()).actionItem::doClick);
		ViewerDialog viewer = ToolsMenuTest.window(ViewerDialog.class);
		assertEquals(AppContext4.getInstance().getMainFrame().getWidth(), viewer.image.getWidth());
		SwingUtilities.invokeAndWait(viewer::dispose);
	}
}

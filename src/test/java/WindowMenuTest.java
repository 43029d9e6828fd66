/*
 * Checks the main frame's first menu, WindowMenu, which menuSelected rebuilds from the desktop's
 * internal frames. Clicking a window item brings that frame to the front, Minimize all iconifies
 * the frames and Close all removes them.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WindowMenuTest {

	@Test
	void itListsTheDesktopsWindowsBringsOneToTheFrontAndMinimizesOrClosesThemAll() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		JFrame frame = app.openMainFrame();
		WindowMenu menu = (WindowMenu) frame.getJMenuBar().getMenu(0);
		JDesktopPane desktop = ToolsMenuTest.find(frame.getContentPane(), JDesktopPane.class);
		SwingUtilities.invokeAndWait(() -> {
			// Existing frames are disposed first, so exactly the two new ones are listed.
			for (JInternalFrame f : desktop.getAllFrames()) f.dispose();
			app.show(new JPanel(), "first", 100);
			app.show(new JPanel(), "second", 100);
			menu.menuSelected(null);
		});
		// Close all, Minimize all, a separator and one item per window
		assertEquals(5, menu.getMenuComponentCount());
		// The test does not rely on the order of the two window items; it picks the one whose
		// frame is titled "first".
		FrameMenuItem first = (FrameMenuItem) (((FrameMenuItem) menu.getItem(3)).getFrame().getTitle().equals("first") ? menu.getItem(3) : menu.getItem(4));
		SwingUtilities.invokeAndWait(first::doClick);
		assertTrue(first.getFrame().isSelected());
		assertSame(first.getFrame(), desktop.getSelectedFrame());
		// Item 1 iconifies the frames, then item 0 closes them all.
		SwingUtilities.invokeAndWait(menu.getItem(1)::doClick);
		assertTrue(first.getFrame().isIcon());
		SwingUtilities.invokeAndWait(menu.getItem(0)::doClick);
		assertEquals(0, desktop.getAllFrames().length);
	}
}

/*
 * Starts the application through Main.main and checks that the main frame shows menus and a
 * desktop pane.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class MainTest {

	@Test
	void startOpensMainWindowWithMenuBarAndDesktop() throws Exception {
		Main.main(new String[0]);
		JFrame frame = AppContext4.getInstance().getMainFrame();
		assertTrue(frame.isVisible());
		assertTrue(frame.getJMenuBar().getMenuCount() > 0);
		assertTrue(frame.getContentPane().getComponent(0) instanceof JDesktopPane);
	}
}

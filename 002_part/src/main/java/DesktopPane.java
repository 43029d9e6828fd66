/*
 * Closes or iconifies every internal window on the main desktop; a window that refuses is logged
 * and skipped.
 */
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The main window's desktop: holds the program's internal windows.
 */
public class DesktopPane extends JDesktopPane {

	public static int flag = 0;

	public void closeAllFrames() {
		for (JInternalFrame frame : getAllFrames()) {
			frame.dispose();
		}
	}

	public void minimizeAllFrames() {
		for (JInternalFrame frame : getAllFrames()) {
			try {
				// A vetoed iconify throws here, and catching it per window still lets the
				// remaining windows minimize.
				frame.setIcon(true);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
}

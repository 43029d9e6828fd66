import javax.swing.SwingUtilities;

/**
 * The program's start: opens the main window.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> AppContext4.getInstance().openMainFrame());
	}
}

import javax.swing.SwingUtilities;

/**
 * The program's start: opens the main window, or runs the job its command line names (WorkspaceManager).
 */
public class Main {

	public static void main(String[] args) throws Exception {
		// a job of the work folder started by its command line (-name task class -target job) runs without the window
		if (WorkspaceManager.getInstance().isValidArgs(args)) {
			WorkspaceManager.getInstance().runFromArgs(args);
			return;
		}
		SwingUtilities.invokeAndWait(() -> AppContext4.getInstance().openMainFrame());
	}
}

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * The application context: the one place the program's parts reach the main window and its services.
 */
public class AppContext4 {

	// switches some callers flip in branches that never run
	public static boolean flag = false;

	private static AppContext4 instance;

	private JFrame mainFrame;
	private DesktopPane desktop;

	public static synchronized AppContext4 getInstance() {
		if (instance == null) instance = new AppContext4();
		return instance;
	}

	// builds and shows the main window: a menu bar over a desktop of internal windows
	public JFrame openMainFrame() {
		if (mainFrame != null) return mainFrame;
		desktop = new DesktopPane();
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(new WindowMenu(desktop));
		mainFrame = new JFrame("Seismic");
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setJMenuBar(menuBar);
		mainFrame.getContentPane().add(desktop, BorderLayout.CENTER);
		mainFrame.setSize(1024, 768);
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
		return mainFrame;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}
}

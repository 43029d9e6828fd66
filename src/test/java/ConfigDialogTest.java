/*
 * Drives a modal picks dialog from the test thread. The dialog is built on its own thread, because
 * showing a modal dialog blocks until it closes. Helpers poll the open windows up to 200 times, 25
 * ms apart (about 5 s), to find the dialog, a message box or a file chooser, and act on them on
 * the event thread. setUp writes a picks file named after the temp folder and creates two point
 * tables through the console; tearDown drops them. Both clear the shared app context's tables and
 * adjuster. The tests cover save-button validity, applying to tables, import, save-as and image
 * copy.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigDialogTest {

	@TempDir
	Path dir;

	/**
	 * AppContext4 is a single shared instance, so its tables and adjuster are reset around each
	 * test.
	 */
	AppContext4 app = AppContext4.getInstance();
	Console console = app.getConsole();

	// the project's picks (component 1 at (0, 0): A 10, B 20) and its point tables, points at (0, 0) and (100, 0)
	@BeforeEach
	void setUp() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		// The picks file takes the folder's own name with a .picks extension; in its one row,
		// index 4 holds A (10) and index 5 holds B (20).
		Files.write(dir.resolve(dir.getFileName() + ".picks"), "0 1 0 0 10 20\n".getBytes());
		for (String table : new String[] { "primary", "secondary" }) {
			console.execute("CREATE TABLE \"" + table + "\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION); INSERT INTO \"" + table
					+ "\" VALUES (0, 0), (100, 0)");
		}
		// Clearing the cached tables and adjuster makes the dialog read the tables and picks just
		// written.
		app.tables.clear();
		app.adjuster = null;
	}

	@AfterEach
	void tearDown() throws Exception {
		console.execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		Prefs.node.remove("dataFolder");
		app.tables.clear();
		app.adjuster = null;
	}

	// the dialog as the simulation menu's Picks item opens it (modal: on its own thread)
	static ConfigDialog open(boolean readOnly) throws Exception {
		new Thread(() -> new ConfigDialog(DialogType.Picks, readOnly)).start();
		for (int i = 0; i < 200; i++, Thread.sleep(25)) {
			for (Window w : Window.getWindows()) if (w instanceof ConfigDialog && w.isShowing()) return (ConfigDialog) w;
		}
		throw new AssertionError("no dialog");
	}

	// the component of that type in a showing dialog, waited for
	static <T> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(25)) {
			for (Window w : Window.getWindows()) {
				// Only showing JDialogs are searched, through ToolsMenuTest.find, and the first
				// match found is returned.
				T found = w.isShowing() && w instanceof JDialog ? ToolsMenuTest.find(w, type) : null;
				if (found != null) return found;
			}
		}
		throw new AssertionError("not shown: " + type);
	}

	static void answer(int option) throws Exception {
		JOptionPane pane = showing(JOptionPane.class);
		// Setting the option pane's value on the event thread closes it with that answer, as if
		// the button had been pressed.
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
	}

	static void choose(Path file) throws Exception {
		JFileChooser chooser = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
		});
	}

	@Test
	void savingIsOnlyOfferedForAValidModelWhichThenGoesToTheAdjuster() throws Exception {
		ConfigDialog dialog = open(true);
		assertEquals(1, dialog.panel.model.getRowCount());
		assertTrue(dialog.saveButton.isEnabled());
		// A above B: component 1 is not valid
		SwingUtilities.invokeAndWait(() -> dialog.panel.model.setValueAt(30.0, 0, 4));
		assertFalse(dialog.saveButton.isEnabled());
		SwingUtilities.invokeAndWait(() -> dialog.panel.model.setValueAt(15.0, 0, 4));
		assertTrue(dialog.saveButton.isEnabled());
		SwingUtilities.invokeAndWait(dialog.saveButton::doClick);
		assertTrue(dialog.saved);
		assertFalse(dialog.isShowing());
		// After saving, the adjuster holds the dialog's own model object, not a copy of it.
		assertSame(dialog.document, app.getAdjuster().getModel());
		assertEquals(15.0, app.getAdjuster().getModel().picks.get(0)[4]);
	}

	@Test
	void savingAppliesTheModelToTheProjectTablesAndKeepsIt() throws Exception {
		int[] told = { 0 };
		// The listener counts notifications; saving must send exactly one.
		PairVisitor listener = (source, detail) -> told[0]++;
		Notifier.getInstance().addListener(listener);
		ConfigDialog dialog = open(false);
		SwingUtilities.invokeAndWait(() -> dialog.panel.model.setValueAt(12.0, 0, 4));
		// The save runs on its own thread because it opens two modal message boxes, which the test
		// answers from here.
		Thread save = new Thread(dialog.saveButton::doClick);
		save.start();
		// apply to the existing data: yes; show the report: no
		answer(JOptionPane.YES_OPTION);
		answer(JOptionPane.NO_OPTION);
		save.join(5000);
		Notifier.getInstance().clearListeners();
		assertEquals(1, told[0]);
		// Applying the picks writes a level1 column into the primary table holding the edited 12.
		assertEquals(12.0, console.query("primary", "SELECT \"level1\" FROM \"primary\"", ColumnNames.DEFAULT).getDouble(1, 0), 1e-9);
		// The adjuster's label is the picks file path, rewritten with the coordinates and levels
		// as doubles.
		assertEquals("0 1 0.0 0.0 12.0 20.0", new String(Files.readAllBytes(Path.of(app.getAdjuster().getLabel()))).trim());
	}

	@Test
	void anImportedFileReplacesThePicksAndSaveAsWritesThem() throws Exception {
		Path imported = dir.resolve("other.txt");
		// Two rows, so the import must replace the single row read from the project file.
		Files.write(imported, "0 1 0 0 1 2\n3 2 5 5 3 4\n".getBytes());
		ConfigDialog dialog = open(true);
		Thread click = new Thread(dialog.importButton::doClick);
		click.start();
		choose(imported);
		click.join(5000);
		assertEquals(2, dialog.document.getTraceCount());
		assertEquals(2, dialog.panel.model.getRowCount());
		click = new Thread(dialog.saveAsButton::doClick);
		click.start();
		choose(dir.resolve("saved.txt"));
		click.join(5000);
		assertEquals(2, Files.readAllLines(dir.resolve("saved.txt")).size());
		SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
		assertFalse(dialog.isShowing());
		// Cancelling keeps the imported model out of the adjuster.
		assertNotSame(dialog.document, app.getAdjuster().getModel());
	}

	@Test
	void theImageButtonCopiesTheDialogToTheClipboard() throws Exception {
		ConfigDialog dialog = open(true);
		SwingUtilities.invokeAndWait(dialog.copyImageButton::doClick);
		// The clipboard must offer an image after the copy.
		assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));
		SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
	}
}

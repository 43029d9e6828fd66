/*
 * opens the export dialog and its folder dialog on background threads, because both block while
 * shown, and drives them from the test thread once showing finds them on screen. The first test
 * checks the defaults drawn from the elevation column of the "primary" table and the ranges and
 * levels handed to the export task; the second checks the export of catalog tables into an
 * existing export folder. tearDown clears both preferences, the catalog table and the context's
 * table cache.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportDialogTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		Prefs.node.remove("exportGroup");
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		AppContext4.getInstance().tables.clear();
	}

	// the showing window of this class, once a modal dialog opened on another thread shows it
	static <T extends Window> T showing(Class<T> type) throws Exception {
		// polls every 50 ms up to 200 times, about ten seconds, and returns the first showing
		// window of the type; if none appears the test fails.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName());
	}

	// the texts of the labels in the container, each followed by ';'
	static String texts(java.awt.Container c) {
		String s = "";
		// walks all children depth-first, so labels "a" then "b" give "a;b;".
		for (java.awt.Component k : c.getComponents()) s += (k instanceof javax.swing.JLabel ? ((javax.swing.JLabel) k).getText() + ";" : "") + texts((java.awt.Container) k);
		return s;
	}

	@Test
	void okSubmitsAnExportTaskWithTheFieldsClampedToTheElevationRange() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		Table points = new ArrayDataTable();
		points.setName("primary");
		points.addColumn("elevation", ColumnType.Double);
		points.setDouble(points.addRow(), 0, 100.0);
		points.setDouble(points.addRow(), 0, 500.0);
		context.tables.put("primary", points);
		Thread opener = new Thread(ExportDialog::new);
		opener.start();
		ExportDialog dialog = showing(ExportDialog.class);
		// with elevations 100 and 500 the v4 field starts at 300.0, and a label shows the range as
		// 500 - 100.
		assertEquals("300.0", dialog.v4Field.getText());
		assertTrue(texts(dialog.getContentPane()).contains(";500 - 100;"));
		dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, ""));
		// with no output file OK leaves the dialog open and submits nothing.
		assertTrue(dialog.isShowing(), "no output file: nothing submitted");
		dialog.v1Field.setText("2000");
		dialog.v4Field.setText("999999");
		dialog.resultField.setText(dir.resolve("out.txt").toString());
		// v4 is set far outside the elevations; the task below gets levels of 400 and -300, not
		// the typed value.
		dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, ""));
		opener.join(10000);
		ExportTask task = (ExportTask) context.task;
		assertEquals(2000.0, task.shortRange);
		assertEquals(6000.0, task.mediumRange);
		assertEquals(400.0, task.baseLevel);
		assertEquals(-300.0, task.minLevel);
		assertTrue(Files.exists(dir.resolve("out.txt")));
	}

	@Test
	void theFolderDialogExportsTheCatalogTablesIntoTheChosenExportFolder() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		Files.createDirectories(dir.resolve("work/exports/old"));
		AppContext4.getInstance().getConsole().execute("CREATE TABLE \"traces\" (\"station\" INTEGER); INSERT INTO \"traces\" VALUES (7)");
		ExportDialog.FolderDialog dialog = new ExportDialog.FolderDialog();
		Thread opener = new Thread(dialog::open);
		opener.start();
		showing(ExportDialog.FolderDialog.class);
		// the existing folder "old" under work/exports is listed and already selected.
		assertEquals("old", dialog.nameField.getSelectedValue());
		dialog.actionPerformed(new ActionEvent(dialog.saveButton, 0, ""));
		opener.join(10000);
		assertTrue(dialog.confirmed);
		// the header and each value are written quoted on their own lines; carriage returns are
		// stripped so the check holds with either line ending.
		assertEquals("\"station\"\n\"7\"\n", Files.readString(dir.resolve("work/exports/old/traces.csv")).replace("\r", ""));
	}
}

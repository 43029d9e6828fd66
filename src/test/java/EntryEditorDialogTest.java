/*
 * Tests EntryEditorDialog, which reads its entries from the CSV file named by the
 * entrySettingsFile preference and writes it back after the changes made here; the file's first
 * line holds the entry count and a second number, 4 in every case shown. Tests add rows with
 * addButton, edit them through rowWidgets, open a second dialog to read the file back, and export
 * through applyButton to the path set in pathInput. forget drops the primary table and the
 * preferences each test may leave behind.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntryEditorDialogTest {

	@TempDir
	Path dir;

	// the dialog keeps its entries in this settings file
	EntryEditorDialog open() {
		Prefs.put("entrySettingsFile", dir.resolve("entries.csv").toString());
		return new EntryEditorDialog();
	}

	@AfterEach
	void forget() throws Exception {
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"primary\"");
		AppContext4.getInstance().tables.remove("primary");
		Prefs.node.remove("entrySettingsFile");
		Prefs.node.remove("entryExportFile");
		AppContext4.getInstance().setProject(null);
	}

	@Test
	void entriesAreSavedAndReadBack() throws Exception {
		EntryEditorDialog d = open();
		d.addButton.doClick();
		d.addButton.doClick();
		ControlGroup row = d.rowWidgets.get(1);
		row.textField.setText("2");
		// postActionEvent runs the field's action listeners as pressing Enter would; the same
		// field gets two events in turn.
		row.textField.postActionEvent();
		row.textField.setText("two");
		row.textField.postActionEvent();
		assertEquals("2,4", Files.readAllLines(dir.resolve("entries.csv")).get(0));
		// a second dialog on the same preference reads back what the first wrote.
		EntryEditorDialog again = open();
		assertEquals(2, again.entries.size());
		assertEquals(2, again.entries.get(1).decimals);
		assertEquals(ColumnType.Int, again.entries.get(1).dataType);
	}

	@Test
	void addStopsAtTheDialogsRows() throws Exception {
		EntryEditorDialog d = open();
		// 26 clicks stop at 25 entries, the dialog's row count, and the file's count line agrees.
		for (int i = 0; i < 26; i++) d.addButton.doClick();
		assertEquals(25, d.entries.size());
		assertEquals("25,4", Files.readAllLines(dir.resolve("entries.csv")).get(0));
	}

	@Test
	void aDamagedSettingsFileGivesNoEntries() throws Exception {
		// a count that is not a number gives no entries and leaves the file as it was.
		Files.writeString(dir.resolve("entries.csv"), "x,4\n");
		assertEquals(0, open().entries.size());
		assertEquals("x,4", Files.readAllLines(dir.resolve("entries.csv")).get(0));
		// fewer entries than the count line says: those read are shown, and the file keeps all it holds
		Files.writeString(dir.resolve("entries.csv"), "2,4\nprimary,,1,int\n");
		EntryEditorDialog d = open();
		assertEquals(1, d.entries.size());
		// only as many row widgets are shown as entries were read.
		assertTrue(d.rowWidgets.get(0).textField.isVisible() && !d.rowWidgets.get(1).textField.isVisible());
		assertEquals(List.of("2,4", "primary,,1,int"), Files.readAllLines(dir.resolve("entries.csv")));
	}

	@Test
	void applyExportsTheShownCatalogTableAndTheProjectPoints() throws Exception {
		// the entry named project takes its values from this project, which gives the elevations
		// 100.0 and 120.0 expected below.
		AppContext4.getInstance().setProject(AcousticProfileTest.project("2000"));
		// the primary table held in the app's tables map is dropped before the database table is
		// recreated.
		AppContext4.getInstance().tables.remove("primary");
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"primary\"; CREATE TABLE \"primary\" (\"x\" INT); INSERT INTO \"primary\" VALUES (7), (8)");
		EntryEditorDialog d = open();
		d.addButton.doClick();
		d.addButton.doClick();
		d.entries.get(0).caption = "x";
		d.entries.get(1).name = "project";
		d.entries.get(1).caption = "elevation";
		d.entries.get(1).decimals = 1;
		d.entries.get(1).dataType = ColumnType.Float;
		File out = dir.resolve("points.txt").toFile();
		d.pathInput.setPath(out.getPath());
		d.applyButton.doClick();
		// each exported line joins a row's x from the primary table with the project point's
		// elevation at one decimal.
		assertEquals(List.of("7,100.0", "8,120.0"), Files.readAllLines(out.toPath()));
		// applying also stores the export path in entryExportFile.
		assertEquals(out.getPath(), Prefs.get("entryExportFile", ""));
	}
}

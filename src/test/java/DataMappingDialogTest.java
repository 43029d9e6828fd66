/*
 * Tests DataMappingDialog, which copies values from a source table into a target table wherever
 * the source's key matches the target's id column. It is tested both from the database menu and in
 * import mode. setUp builds a primary table with ids 1, 2 and 3 and a source table with keys 2, 3
 * and 8. The apply helper sets every choice and presses Apply. The dialog is opened on a thread of
 * its own, found through ToolsMenuTest.window, and that thread is joined after Apply.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataMappingDialogTest {

	AppContext4 app = AppContext4.getInstance();

	// the primary table (ids 1, 2, 3) and a catalog table of values by key
	@BeforeEach
	void setUp() throws Exception {
		// Clearing the cached tables ensures no table left by another test is used in place of the
		// ones created here.
		app.tables.clear();
		app.getConsole().execute("CREATE TABLE \"primary\" (\"primaryId\" INT, \"depth\" DOUBLE)");
		app.getConsole().execute("INSERT INTO \"primary\" VALUES (1, 0), (2, 0), (3, 0)");
		app.getConsole().execute("CREATE TABLE \"mapSource\" (\"key\" INT, \"val\" DOUBLE)");
		app.getConsole().execute("INSERT INTO \"mapSource\" VALUES (2, 20.5), (3, 30.5), (8, 80)");
	}

	@AfterEach
	void tearDown() throws Exception {
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"");
		app.getConsole().execute("DROP TABLE IF EXISTS \"mapSource\"");
		app.tables.clear();
	}

	// chooses the source table and columns and the target columns, then applies
	static void apply(DataMappingDialog dialog, String target, String value, String fill) throws Exception {
		// Swing components are touched on the event thread, and invokeAndWait returns only after
		// the Apply click has been handled there.
		SwingUtilities.invokeAndWait(() -> {
			dialog.tableSelector.setSelectedValue("mapSource");
			dialog.xColumn.setSelectedValue("key");
			dialog.yColumn.setSelectedValue("val");
			dialog.targetColumn.setSelectedValue(target);
			dialog.sourceColumn.setSelectedValue(value);
			dialog.fillCheckBox.setSelected(fill != null);
			dialog.valueField.setText(fill);
			dialog.applyButton.doClick();
		});
	}

	@Test
	void theDatabaseMenuMapsValuesByKeyIntoThePrimaryTableAndTheCatalog() throws Exception {
		Thread click = ToolsMenuTest.clickLater(new DatabaseMenu(new JMenuBar()).mapPrimaryItem);
		DataMappingDialog dialog = ToolsMenuTest.window(DataMappingDialog.class);
		// the fill value is no number: the default (-9999) goes into the rows no key matches
		apply(dialog, "primaryId", "depth", "abc");
		click.join(10000);
		assertFalse(dialog.isShowing());
		Table primary = app.getPrimaryTable();
		// Id 1 has no key in the source, so it gets the fill default. Ids 2 and 3 get 20.5 and
		// 30.5, and key 8 matches no row.
		assertEquals(-9999.0, primary.getDouble(0, 1));
		assertEquals(20.5, primary.getDouble(1, 1));
		assertEquals(30.5, primary.getDouble(2, 1));
		// The fill field is rewritten with the number actually used.
		assertEquals("-9999.0", dialog.valueField.getText());
		// Reading back through SQL, ordered by row id, shows the change reached the database and
		// not only the table held in memory.
		Table saved = app.getConsole().query("primary", "SELECT \"depth\" FROM \"primary\" ORDER BY _ROWID_", ColumnNames.DEFAULT);
		assertEquals(30.5, saved.getDouble(2, 0));
	}

	@Test
	void inImportModeTheValuesGoIntoTheNamedCatalogTable() throws Exception {
		// The constructor runs off the test thread, leaving the test free to find and drive the
		// dialog.
		Thread open = new Thread(() -> new DataMappingDialog(GeometryMode.Import, "primary"));
		open.start();
		DataMappingDialog dialog = ToolsMenuTest.window(DataMappingDialog.class);
		apply(dialog, "primaryId", "depth", null);
		open.join(10000);
		Table saved = app.getConsole().query("primary", "SELECT \"depth\" FROM \"primary\" ORDER BY _ROWID_", ColumnNames.DEFAULT);
		// With the fill option off, the unmatched row 1 keeps its 0.
		assertEquals(0.0, saved.getDouble(0, 0));
		assertEquals(20.5, saved.getDouble(1, 0));
	}
}

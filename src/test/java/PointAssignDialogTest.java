/*
 * Builds primary and secondary point tables and a places table. It then drives the point
 * assignment dialog, opened from the database menu or directly, to fill each place's nearest
 * column with the key of the nearest point. The choose helper picks the four columns and clicks OK
 * on the event thread, waiting for it to finish. The teardown drops the places table and clears
 * the held tables.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PointAssignDialogTest {

	AppContext4 app = AppContext4.getInstance();

	// primary points 1 at (10, 0) and 2 at (100, 0), secondary point 9 at (0, 100); a table of places
	@BeforeEach
	void setUp() throws Exception {
		app.tables.put("primary", DatabaseMenuTest.table("primary", "id", 1, 2));
		// Point 2's x is set to 100, and a new y column filled with 0 puts both primary points on
		// the x axis.
		app.getPrimaryTable().setDouble(1, 1, 100.0);
		app.getPrimaryTable().addColumn("y", ColumnType.Double);
		app.getPrimaryTable().fillColumn(2, 0.0);
		app.tables.put("secondary", DatabaseMenuTest.table("secondary", "id", 9));
		// The secondary point gets x 0 and, in its new y column, y 100.
		app.getSecondaryTable().setDouble(0, 1, 0.0);
		app.getSecondaryTable().addColumn("y", ColumnType.Double);
		app.getSecondaryTable().setDouble(0, 2, 100.0);
		app.getConsole().execute("CREATE TABLE \"places\" (\"px\" DOUBLE, \"py\" DOUBLE, \"nearest\" DOUBLE)");
		app.getConsole().execute("INSERT INTO \"places\" VALUES (90, 5, 0), (5, 80, 0), (1, 1, 0)");
	}

	@AfterEach
	void tearDown() throws Exception {
		app.getConsole().execute("DROP TABLE IF EXISTS \"places\"");
		app.tables.clear();
	}

	static void choose(PointAssignDialog dialog, String key) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			dialog.xName.setSelectedValue("px");
			dialog.yName.setSelectedValue("py");
			dialog.valueName.setSelectedValue("nearest");
			dialog.keyName.setSelectedValue(key);
			dialog.okButton.doClick();
		});
	}

	@Test
	void theDatabaseMenuWritesTheKeyOfTheNearestPointIntoTheChosenTable() throws Exception {
		// The menu click runs on its own thread, which the test joins only after OK has been
		// clicked.
		Thread click = ToolsMenuTest.clickLater(new DatabaseMenu(new JMenuBar()).assignPointsItem);
		ToolsMenuTest.answer("places");
		PointAssignDialog dialog = ToolsMenuTest.window(PointAssignDialog.class);
		choose(dialog, "id");
		click.join(10000);
		assertFalse(dialog.isShowing());
		Table result = app.getConsole().query("places", "SELECT \"nearest\" FROM \"places\" ORDER BY _ROWID_", ColumnNames.DEFAULT);
		// Place (90, 5) is about 11.2 from point 2 at (100, 0), and (5, 80) is about 20.6 from
		// secondary point 9 at (0, 100). Place (1, 1) is about 9.1 from point 1 at (10, 0).
		assertEquals(2.0, result.getDouble(0, 0));
		assertEquals(9.0, result.getDouble(1, 0));
		assertEquals(1.0, result.getDouble(2, 0));
	}

	@Test
	void withoutPointCoordinatesNothingIsWrittenAndTheDialogStays() throws Exception {
		app.tables.put("primary", DatabaseMenuTest.table("primary", "id", 1));
		app.getPrimaryTable().setName("primary");
		// The primary table keeps its ids but loses its coordinate columns.
		app.getPrimaryTable().clearColumns();
		// The dialog is shown on a separate thread, which is joined only after Cancel closes it.
		Thread open = new Thread(() -> new PointAssignDialog("places").display());
		open.start();
		PointAssignDialog dialog = ToolsMenuTest.window(PointAssignDialog.class);
		choose(dialog, "id");
		// Without coordinates, OK leaves the dialog open.
		assertTrue(dialog.isShowing());
		SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
		open.join(10000);
		Table result = app.getConsole().query("places", "SELECT \"nearest\" FROM \"places\"", ColumnNames.DEFAULT);
		// The first place's nearest value is still the 0 it was inserted with.
		assertEquals(0.0, result.getDouble(0, 0));
	}
}

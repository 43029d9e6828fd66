/*
 * Drives the main menu's items against the shared AppContext4 singleton and checks what each one
 * changes. These are the setup dialog's four numbers, the sort tasks that the about and run items
 * start, the pause item, and the mode toggles. Each test points the dataFolder preference at a
 * JUnit temporary folder. Afterwards it removes that preference and reapplies the parameters
 * captured when the test instance was built, so the next test starts from the same values. The
 * static helpers at the end replace the console's primary table and read numbers from tables shown
 * in internal windows.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainMenuTest {

	AppContext4 app = AppContext4.getInstance();
	MainMenu menu = new MainMenu(new JMenuBar());
	/**
	 * Captured when the instance is built, before any test runs, so tearDown can put it back; the
	 * setup test also checks by identity that a cancelled dialog leaves this very object in place.
	 */
	Params params = app.params;
	@TempDir
	Path dir;

	// the sorts work in the data folder's work folder
	@BeforeEach
	void setUp() {
		Prefs.put("dataFolder", dir.toString());
	}

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
		app.applyParams(params);
	}

	// the setup dialog with these four fields, closed by OK (or Cancel)
	void setup(boolean ok, String... values) throws Exception {
		// The click runs on the returned thread, which stays blocked while the dialog is open;
		// window(...) then yields the shown dialog so the fields can be filled.
		Thread click = ToolsMenuTest.clickLater(menu.setupItem);
		InputDialog2 dialog = ToolsMenuTest.window(InputDialog2.class);
		// The fields are edited and the button pressed on the event dispatch thread, and
		// invokeAndWait returns only after the close has been requested.
		SwingUtilities.invokeAndWait(() -> {
			// values must hold at least four entries, one per field in order; fewer throws inside
			// the event-thread task.
			for (int i = 0; i < 4; i++) dialog.fields.get(i).setText(values[i]);
			(ok ? dialog.okButton : dialog.cancelButton).doClick();
		});
		// Bounded wait of ten seconds for the clicking thread; the assertions that follow read the
		// state the dialog left.
		click.join(10000);
	}

	@Test
	void setupTakesTheFourNumbersHeldToTheirRangesUnlessCancelled() throws Exception {
		// Cancel with a changed first field must keep the same params object.
		setup(false, "3000", "", "", "");
		assertSame(params, app.params);
		// OK keeps 3000 as typed, while the assertions below show the blank second field ending at
		// 100, 99999 ending at 50000 and the unparsable "x" ending at 20000.
		setup(true, "3000", "", "99999", "x");
		assertEquals(3000.0, app.getSurfaceVelocity());
		assertEquals(100.0, app.params.second);
		assertEquals(50000.0, app.getBaseline());
		assertEquals(20000.0, app.params.fourth);
	}

	@Test
	void aboutAndRunSortTheTracesByStationOrByGridCellAndPauseStopsTheTask() throws Exception {
		// The about item leaves an ExternalSorter keyed by station with no value column as the
		// app's task; the run item then replaces it with one keyed by inline with crossline as
		// value.
		ToolsMenuTest.clickLater(menu.aboutItem).join(20000);
		ExternalSorter byStation = (ExternalSorter) app.task;
		assertEquals("station", byStation.keyName);
		assertNull(byStation.valueName);
		ToolsMenuTest.clickLater(menu.runItem).join(20000);
		ExternalSorter byCell = (ExternalSorter) app.task;
		assertEquals("inline", byCell.keyName);
		assertEquals("crossline", byCell.valueName);
		// Pause acts on the task in app.task, here the second sorter, and marks it cancelled.
		menu.pauseItem.doClick();
		assertTrue(byCell.cancelled);
	}

	@Test
	void theModeTogglesSwitchTheirPreferences() {
		// Each toggle is clicked twice so the preferences end where they began and do not leak
		// into later tests.
		boolean was = app.isLargeScale();
		menu.largeScaleItem.doClick();
		assertEquals(!was, app.isLargeScale());
		menu.largeScaleItem.doClick();
		assertEquals(was, app.isLargeScale());
		boolean fast = app.isFastMode(), advanced = app.isAdvancedMode();
		menu.fastModeItem.doClick();
		menu.advancedModeItem.doClick();
		assertEquals(!fast, app.isFastMode());
		assertEquals(!advanced, app.isAdvancedMode());
		menu.fastModeItem.doClick();
		menu.advancedModeItem.doClick();
		assertEquals(advanced, app.isAdvancedMode());
	}

	// the model of the listed table (in an internal window) with this column; the windows looked through are closed
	static javax.swing.table.TableModel listed(String column) {
		// Each view call yields the next JTable until it returns null; the first model whose
		// findColumn gives a non-negative index is returned, and the model must be an
		// AbstractTableModel for the cast.
		for (javax.swing.JTable t; (t = ToolsMenuTest.view(javax.swing.JTable.class)) != null;) if (((javax.swing.table.AbstractTableModel) t.getModel()).findColumn(column) >= 0) return t.getModel();
		throw new AssertionError("no table with " + column);
	}

	// the primary table of these points (x, y, elevation), or none
	static void primary(String values) throws Exception {
		// A null values string only drops the table; otherwise values is the text of an SQL VALUES
		// list such as (0, 0, 10), (1, 0, 12). The name is quoted because PRIMARY is an SQL
		// keyword.
		app().getConsole().execute("DROP TABLE IF EXISTS \"primary\"" + (values == null ? "" : "; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE,"
				+ " \"elevation\" DOUBLE); INSERT INTO \"primary\" VALUES " + values));
		// Emptying the app's table map after the change means no table held from before the drop
		// stays in it.
		app().tables.clear();
	}

	static AppContext4 app() {
		return AppContext4.getInstance();
	}

	static double number(javax.swing.table.TableModel model, int row, String column) {
		// The cell is read by column name and parsed from its string form, so numbers stored as
		// text or as Double both work.
		return Double.parseDouble(model.getValueAt(row, ((javax.swing.table.AbstractTableModel) model).findColumn(column)).toString());
	}
}

/*
 * Tests DisplayModeMenu, whose items store the display mode, level and legend choice in the user
 * preferences, run or cancel the context's task, and open widgets and dialogs. The fields read the
 * stored preferences when the test instance is built. tearDown writes them back and flushes, so
 * the tests leave the user's settings as they found them. setUp puts the shared context into full
 * mode before each menu is built.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DisplayModeMenuTest {

	AppContext4 app = AppContext4.getInstance();
	Preferences prefs = Preferences.userRoot();
	/**
	 * JUnit builds a new instance for each test, so these values are read afresh before every
	 * test.
	 */
	int mode = prefs.getInt("displayMode", 0);
	int level = prefs.getInt("displayLevel", 0);
	boolean legend = prefs.getBoolean("", true);
	DisplayModeMenu menu;

	@BeforeEach
	void setUp() {
		app.displayMode = AppContext4.MODE_FULL;
		menu = new DisplayModeMenu(new JMenuBar());
	}

	// the user's display settings as they were
	@AfterEach
	void tearDown() throws Exception {
		prefs.putInt("displayMode", mode);
		prefs.putInt("displayLevel", level);
		prefs.putBoolean("", legend);
		prefs.flush();
		app.setTask(null);
	}

	@Test
	void theModeLevelAndLegendItemsKeepTheirChoiceForTheNextStart() {
		menu.basicModeItem.doClick();
		// The default -9 ensures a missing entry fails the check.
		assertEquals(AppContext4.MODE_BASIC, prefs.getInt("displayMode", -9));
		menu.levelMinusTwoItem.doClick();
		assertEquals(-2, prefs.getInt("displayLevel", -9));
		menu.levelZeroItem.doClick();
		assertEquals(0, prefs.getInt("displayLevel", -9));
		boolean shown = menu.legendToggle.getState();
		menu.legendToggle.doClick();
		assertEquals(!shown, prefs.getBoolean("", shown));
		// A freshly built menu starts from the stored legend state, so the choice outlives the
		// menu that made it.
		assertEquals(!shown, new DisplayModeMenu(new JMenuBar()).legendToggle.getState());
	}

	@Test
	void thePrimaryActionRunsTheChosenTaskAndTheSecondaryOneStopsIt() throws Exception {
		boolean[] ran = new boolean[1];
		Task task = new Task() {
			@Override
			public boolean execute(ProgressListener progress) {
				ran[0] = true;
				return true;
			}
		};
		task.enabled = true;
		app.setTask(task);
		// join waits for the click's work to end before the flag is checked.
		ToolsMenuTest.clickLater(menu.primaryActionItem).join(20000);
		assertTrue(ran[0]);
		menu.secondaryActionItem.doClick();
		// Stopping shows up as the task's cancelled flag.
		assertTrue(task.cancelled);
	}

	@Test
	void eachWidgetItemOpensItsWidget() throws Exception {
		// Each pair is a menu item and the class of the view it opens, and the class name labels
		// any failing assertion.
		Object[][] items = { { menu.systemWidgetItem, SystemWidget.class }, { menu.chartWindowItem, ChartWindow.class },
				{ menu.thumbnailItem, CellOwner.class }, { menu.lineAxisItem, PieOwner.class },
				{ menu.pickHistogramItem, PickHistogramWidget.class } };
		for (Object[] item : items) {
			SwingUtilities.invokeAndWait(((AbstractButton) item[0])::doClick);
			assertNotNull(ToolsMenuTest.view((Class<?>) item[1]), item[1].toString());
		}
	}

	@Test
	void displayModeKeepsTheModeChosenInTheChoiceDialog() throws Exception {
		Thread click = ToolsMenuTest.clickLater(menu.displayModeItem);
		ChoiceDialog dialog = ToolsMenuTest.window(ChoiceDialog.class);
		// The second button of the choice dialog picks mixed mode.
		SwingUtilities.invokeAndWait(dialog.buttons.get(1)::doClick);
		click.join(10000);
		assertEquals(AppContext4.MODE_MIXED, prefs.getInt("displayMode", -1));
	}
}

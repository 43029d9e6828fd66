/*
 * Opens the mode dialog through the main menu and checks that OK stores the chosen mode in the
 * app, that a reopened dialog preselects that mode, and that Cancel changes nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModeDialogTest {

	AppContext4 app = AppContext4.getInstance();

	@AfterEach
	void tearDown() {
		// Clears the mode so the mode chosen here does not reach other tests.
		app.setMode(null);
	}

	// the dialog as the main menu opens it
	ModeDialog open(Thread[] click) throws Exception {
		// Each open builds a fresh MainMenu; the click runs on its own thread because the modal
		// dialog blocks it until closed.
		click[0] = ToolsMenuTest.clickLater(new MainMenu(new JMenuBar()).modeItem);
		return ToolsMenuTest.window(ModeDialog.class);
	}

	@Test
	void okSetsTheChosenModeAndTheDialogShowsTheModeInUse() throws Exception {
		Thread[] click = new Thread[1];
		ModeDialog dialog = open(click);
		SwingUtilities.invokeAndWait(() -> {
			// Index 2 of the list is CalculationMode.Upper, per the assertion below.
			dialog.modeList.setSelectedIndex(2);
			dialog.okButton.doClick();
		});
		click[0].join(10000);
		assertTrue(dialog.confirmed);
		assertEquals(CalculationMode.Upper, app.getMode());
		ModeDialog again = open(click);
		// The reopened dialog preselects the mode in use, index 2.
		assertEquals(2, again.modeList.getSelectedIndex());
		SwingUtilities.invokeAndWait(() -> {
			// Choosing index 0 and then cancelling must leave Upper in place.
			again.modeList.setSelectedIndex(0);
			again.cancelButton.doClick();
		});
		click[0].join(10000);
		assertFalse(again.confirmed);
		assertEquals(CalculationMode.Upper, app.getMode());
	}
}

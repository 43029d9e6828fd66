/*
 * Checks that pressing one of the dialog's buttons records its index and closes the dialog.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ChoiceDialogTest {

	@Test
	void thePressedButtonIsTheChoice() {
		ChoiceDialog dialog = new ChoiceDialog(Orientation.Horizontal, null, "choose", "a", "b", "c");
		assertSame(dialog.panel, dialog.getContentPane().getComponent(0));
		assertEquals(3, dialog.buttons.size());
		dialog.buttons.get(1).doClick();
		assertEquals(1, dialog.selected);
		// Pressing the button disposed of the dialog.
		assertFalse(dialog.isDisplayable());
	}
}

/*
 * Checks ProjectEditDialog: its title comes from the project, OK is refused while the id is empty,
 * the id is trimmed, and Cancel clears the result.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProjectEditDialogTest {

	@Test
	void anIdIsNeededAndCancelKeepsNothing() {
		ConfigLoader project = new ConfigLoader();
		project.title = "Old";
		ProjectEditDialog dialog = new ProjectEditDialog(project);
		assertEquals("Old", dialog.getTitle());
		dialog.okButton.doClick();
		assertFalse(dialog.getResult());
		// The spaces around " 7 " are trimmed, and getId returns "7".
		dialog.idField.setText(" 7 ");
		dialog.okButton.doClick();
		assertTrue(dialog.getResult());
		assertEquals("7", dialog.getId());
		dialog.cancelButton.doClick();
		assertFalse(dialog.getResult());
	}
}

/*
 * Checks that the name panel accepts a fresh name and copies it to the form's target path, and
 * that applying the selection resets the form's state to Normal. A name already in the primary
 * table is accepted only once the overwrite box is ticked.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NameInputPanelTest {

	@Test
	void aValidNewNameBecomesTheTarget() {
		FormData form = new FormData();
		NameInputPanel panel = new NameInputPanel(form);
		assertFalse(panel.isInputValid());
		panel.nameField.setText("survey");
		assertTrue(panel.isInputValid());
		assertEquals("survey", form.targetPath);
		form.state = ProjectState.AnisotropicSlow;
		panel.applySelection();
		assertEquals(ProjectState.Normal, form.state);
	}

	@Test
	void aTakenNameNeedsTheOverwriteBox() throws Exception {
		AppContext4.getInstance().getPrimaryTable().addColumn("takenName", ColumnType.Double);
		FormData form = new FormData();
		NameInputPanel panel = new NameInputPanel(form);
		panel.nameField.setText("takenName");
		assertFalse(panel.isInputValid());
		// A refused name leaves the target path empty.
		assertEquals("", form.targetPath);
		panel.confirmBox.doClick();
		assertTrue(panel.isInputValid());
		assertEquals("takenName", form.targetPath);
	}
}

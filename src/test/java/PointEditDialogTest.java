/*
 * Opens the point edit dialog on the velocity entry of a test project. It checks that OK accepts
 * only a number and then takes it along with the selected row. When no point is selected, nothing
 * is taken.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PointEditDialogTest {

	@Test
	void editsTheValueAtTheCursorRow() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2500");
		ModelRecord velocity = project.getLayer(0).getEntry(EntryInfo.Velocity);
		// Selecting feature 1 makes row 1 the point the dialog edits.
		project.selectFeature(1, true);
		PointEditDialog dialog = new PointEditDialog(velocity, project);
		assertEquals("2500.0", dialog.valueField.getText());
		// "fast" is not a number, so OK leaves the result false.
		dialog.valueField.setText("fast");
		dialog.okButton.doClick();
		assertFalse(dialog.getResult());
		dialog.valueField.setText("2600");
		dialog.okButton.doClick();
		assertTrue(dialog.getResult());
		assertEquals(2600.0, dialog.getValue(), 1e-9);
		assertEquals(1, dialog.getPoint().row);
		assertTrue(dialog.getPoint().firstMode); // the data mode chosen in the dialog's mode panel: none
		assertEquals(0, dialog.getPoint().columnIndex);
	}

	@Test
	void withoutAPointAtTheCursorNothingIsTaken() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2500");
		// No feature is selected here, so OK takes nothing even for the valid number 1.
		PointEditDialog dialog = new PointEditDialog(project.getLayer(0).getEntry(EntryInfo.Velocity), project);
		dialog.valueField.setText("1");
		dialog.okButton.doClick();
		assertFalse(dialog.getResult());
	}
}

/*
 * Tests DataTypePanel, a row editor for one SeriesSettings. showRecord fills the label, value
 * field and type combo from a field. apply writes the edited controls back: the value is clamped
 * to the trace header, and the two option boxes become the field's visible and stacked flags.
 * Showing null clears the row, and apply then changes nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DataTypePanelTest {

	@Test
	void showsAFieldDefinitionAndWritesTheEditedControlsBackClamped() {
		AppConfig2 owner = new AppConfig2(new AppSettings("none"));
		DataTypePanel row = new DataTypePanel(owner);
		// The value field stays hidden until a record is shown.
		assertFalse(row.valueField.isVisible());
		SeriesSettings field = new SeriesSettings();
		field.label = "sx";
		field.alpha = 73;
		field.visible = true;
		field.yType = ColumnType.FloatIBM;
		row.showRecord("", field);
		assertTrue(row.valueField.isVisible());
		assertEquals("sx", row.label.getText());
		assertEquals("73", row.valueField.getText());
		// FloatIBM is the third entry of the type combo, and Short the second.
		assertEquals(2, row.typeCombo.getSelectedIndex());
		row.valueField.setText("300"); // beyond the trace header: the last byte
		row.typeCombo.setSelectedIndex(1);
		row.optionD.setSelected(false);
		row.optionF.setSelected(true);
		row.apply();
		// The trace header spans bytes 0 to 239, so 300 is clamped to 239.
		assertEquals(239, field.alpha);
		assertEquals(ColumnType.Short, field.yType);
		assertFalse(field.visible);
		assertTrue(field.stacked);
		assertEquals(owner.uncheckedColor, row.optionD.getBackground());
		row.showRecord("", null);
		assertEquals("", row.label.getText());
		row.apply(); // nothing shown: nothing written
		assertEquals(239, field.alpha);
	}
}

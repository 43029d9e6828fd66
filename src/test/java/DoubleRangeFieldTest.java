/*
 * Tests DoubleRangeField, a text field that turns red when its text is not a double or lies
 * outside its range. Its setValue writes the argument on the first call. After that it returns the
 * typed number clamped to the range, writing the clamped value back, or returns the argument when
 * the text does not parse.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class DoubleRangeFieldTest {

	@Test
	void textIsRedWhenNotADoubleOrOutsideTheRange() {
		DoubleRangeField field = new DoubleRangeField();
		field.setRange(0, 10);
		field.setText("5.5");
		assertTrue(field.checkValue());
		assertEquals(Color.black, field.getForeground());
		field.setText("abc");
		assertFalse(field.checkValue());
		assertEquals(Color.red, field.getForeground());
		field.setText("11");
		// The colour updates on setText alone, without a call to checkValue.
		assertEquals(Color.red, field.getForeground());
		field.disableRange();
		// Once the range is disabled, any double passes.
		assertTrue(field.checkValue());
		assertEquals(Color.black, field.getForeground());
	}

	@Test
	void firstSetValueWritesLaterCallsReturnTheTypedValueClamped() {
		DoubleRangeField field = new DoubleRangeField();
		field.setRange(-1, 1);
		assertEquals(0.25, field.setValue(0.25));
		assertEquals("0.25", field.getText());
		field.setText("0.5");
		assertEquals(0.5, field.setValue(0.25));
		field.setText("7");
		// 7 is above the maximum 1, so 1.0 is returned and also written back as the text.
		assertEquals(1.0, field.setValue(0.25));
		assertEquals("1.0", field.getText());
		field.setText("-3");
		assertEquals(-1.0, field.setValue(0.25));
		assertEquals("-1.0", field.getText());
	}

	@Test
	void unparsableTextOnLaterSetValueGivesTheArgumentBack() {
		DoubleRangeField field = new DoubleRangeField();
		field.setValue(2);
		field.setText("x");
		// Unparsable text gives the argument back and leaves the text as typed.
		assertEquals(3.0, field.setValue(3));
		assertEquals("x", field.getText());
	}
}

/*
 * Checks that an InputField with an empty path starts invalid on a light red background, and that
 * typing a path makes it valid and white and reports the field itself to the listener.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class InputFieldTest {

	@Test
	void aBlankPathIsMarkedAndEditsAreReported() {
		List<Object> told = new ArrayList<>();
		InputField field = new InputField(null, new GridPanel(0), 0, "file", (source, value) -> told.add(source));
		assertEquals(new Color(255, 200, 200), field.textField.getBackground());
		assertFalse(field.isInputValid());
		field.textField.setText("data/run1.txt");
		assertTrue(field.isInputValid());
		assertEquals(Color.white, field.textField.getBackground());
		assertSame(field, told.get(0));
	}
}

/*
 * Checks that ValidatedInputField accepts only the path of an existing file. It gives its text
 * field a (255, 200, 200) background when the path is invalid and white when valid, and passes
 * itself to its listener as the source.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValidatedInputFieldTest {

	@Test
	void onlyAnExistingFileIsValid() throws Exception {
		List<Object> told = new ArrayList<>();
		ValidatedInputField field = new ValidatedInputField(new GridPanel(0), 0, "file", (source, value) -> told.add(source));
		File file = File.createTempFile("validated", ".txt");
		try {
			// Appending x names a file that does not exist.
			field.textField.setText(file.getPath() + "x");
			assertFalse(field.isValid());
			assertEquals(new Color(255, 200, 200), field.textField.getBackground());
			field.textField.setText(file.getPath());
			assertTrue(field.isValid());
			assertEquals(Color.white, field.textField.getBackground());
			assertSame(field, told.get(0));
		} finally {
			// The temporary file is deleted even if an assertion fails.
			file.delete();
		}
	}
}

/*
 * Writes a results file for settings "st1" into a temporary data folder and checks how the options
 * pane colours each side's column rows. The top side is valid and the bottom is not. Switching the
 * bottom to its third mode clears the mark on segment, while value stays in error.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionsPaneTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception {
		// The data folder preference points at the temporary directory, where the results file is
		// written next.
		Prefs.put("dataFolder", dir.toString());
		Files.writeString(dir.resolve("st1.results"),
				"first.format=segment, count, value\nthird.format=top1, top2, top_segment, top_count\n");
	}

	@AfterEach
	void tearDown() {
		// Removing the key keeps the temporary folder out of later tests.
		Prefs.node.remove("dataFolder");
	}

	@Test
	void theColumnsEachSideNeedsAreFoundOrMissingAsItsModeAsks() {
		OptionsPane pane = new OptionsPane(new AppSettings("st1"));
		assertTrue(pane.isTopValid());
		assertEquals(pane.okColor, pane.findRow("top", "count").stateLabel.getBackground());
		assertEquals("2", pane.findRow("top", "count").columnLabel.getText());
		assertFalse(pane.isBottomValid());
		assertEquals(pane.errorColor, pane.findRow("bottom", "segment").stateLabel.getBackground());

		pane.bottomGroup.buttons.get(2).doClick(); // the third mode needs neither segments nor counts
		assertEquals(pane.defaultColor, pane.findRow("bottom", "segment").stateLabel.getBackground());
		assertEquals(pane.errorColor, pane.findRow("bottom", "value").stateLabel.getBackground());
	}
}

/*
 * Tests the UiUtils helpers. They set the main window's cursor and apply enabled state and
 * background to a container alone or to its whole tree. They also parse text to a number clamped
 * to a range, with a default for bad input, and rewrite a text field to the value used.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class UiUtilsTest {

	@Test
	void setCursorTypeSetsTheMainWindowCursor() {
		JFrame frame = AppContext4.getInstance().openMainFrame();
		UiUtils.setCursorType(Cursor.WAIT_CURSOR);
		assertEquals(Cursor.WAIT_CURSOR, frame.getCursor().getType());
		UiUtils.setCursorType(Cursor.DEFAULT_CURSOR);
		assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
	}

	@Test
	void enabledAndBackgroundReachChildrenOnlyWhenRecursive() {
		JPanel outer = new JPanel(), inner = new JPanel();
		JButton leaf = new JButton();
		inner.add(leaf);
		outer.add(inner);
		// Not recursive, so only outer changes and the nested button stays enabled.
		UiUtils.setEnabledRecursive(outer, false, false);
		assertFalse(outer.isEnabled());
		assertTrue(leaf.isEnabled());
		UiUtils.setEnabledRecursive(outer, false, true);
		assertFalse(leaf.isEnabled());
		UiUtils.setBackgroundRecursive(outer, Color.green, true);
		assertEquals(Color.green, leaf.getBackground());
		// The non-recursive blue leaves inner at the green set by the recursive call.
		UiUtils.setBackgroundRecursive(outer, Color.blue, false);
		assertEquals(Color.green, inner.getBackground());
		// A null component with recursion on is expected not to throw.
		UiUtils.setEnabledRecursive(null, true, true);
	}

	@Test
	void parsingClampsAndFallsBackToTheDefault() {
		// Arguments are text, default, min and max: 70 clamps to 10, -3 to 0, and unparsable text
		// gives the default 1.
		assertEquals(7, UiUtils.parseIntInRange("7", 1, 0, 10));
		assertEquals(10, UiUtils.parseIntInRange("70", 1, 0, 10));
		assertEquals(0, UiUtils.parseIntInRange("-3", 1, 0, 10));
		assertEquals(1, UiUtils.parseIntInRange("seven", 1, 0, 10));
		assertEquals(2.5, UiUtils.parseDoubleInRange("2.5", 1, 0, 10));
		// 1e3 parses as 1000 and clamps to 10; empty text gives the default.
		assertEquals(10.0, UiUtils.parseDoubleInRange("1e3", 1, 0, 10));
		assertEquals(1.0, UiUtils.parseDoubleInRange("", 1, 0, 10));
	}

	@Test
	void fieldsAreRewrittenToTheClampOrTheDefault() {
		JTextField tf = new JTextField("99");
		// 99 clamps to 50, and the field text is rewritten to match.
		assertEquals(50, UiUtils.clampIntField(tf, 5, 0, 50));
		assertEquals("50", tf.getText());
		tf.setText("bad");
		assertEquals(5, UiUtils.clampIntField(tf, 5, 0, 50));
		assertEquals("5", tf.getText());
		tf.setText("-0.5");
		// Double fields are rewritten in Double.toString form, so -0.5 becomes 0.0 and bad text
		// becomes 1.0.
		assertEquals(0.0, UiUtils.clampDoubleField(tf, 1, 0, 2));
		assertEquals("0.0", tf.getText());
		tf.setText("1.5");
		assertEquals(1.5, UiUtils.clampDoubleField(tf, 1, 0, 2));
		tf.setText("?");
		assertEquals(1.0, UiUtils.clampDoubleField(tf, 1, 0, 2));
		assertEquals("1.0", tf.getText());
	}
}

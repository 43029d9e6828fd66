/*
 * Checks that a RangePanel built with 3 starts with "first" as its selected text and follows
 * selectSecond and selectFirst in turn.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RangePanelTest {

	@Test
	void tellsWhichOfItsTwoChoicesIsSelected() {
		RangePanel panel = new RangePanel(3);
		assertEquals("first", panel.getSelectedText());
		panel.selectSecond();
		assertEquals("second", panel.getSelectedText());
		panel.selectFirst();
		assertEquals("first", panel.getSelectedText());
	}
}

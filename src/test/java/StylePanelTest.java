/*
 * Tests that each change to the style panel notifies its refresher, and that getFieldValue clamps
 * the typed value into the given bounds or falls back on unreadable text.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StylePanelTest {

    @Test
    void eachChangeOfTheFormTellsTheRefresherAndTheValueIsClamped() {
        StylePanel panel = new StylePanel("points");
        // A one-element counter that the listener lambda can increment.
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        panel.getRefresher().addListener(listener);
        assertTrue(panel.isFilled());
        assertTrue(panel.isLineSelected());
        panel.fillBox.doClick();
        assertFalse(panel.isFilled());
        assertEquals(1, calls[0]);
        panel.setSelectedStyle(MarkerShape.HollowOval);
        assertEquals(MarkerShape.HollowOval, panel.getSelectedStyle());
        // Checked as at least 2 rather than exactly 2, since choosing a style may notify more than
        // once.
        assertTrue(calls[0] >= 2);
        panel.valueField.setText("50");
        // The value 50 is over the bound of 20, so it is clamped, and the field is rewritten to
        // show 20.
        assertEquals(20, panel.getFieldValue(1, 20));
        assertEquals("20", panel.valueField.getText());
    }

    @Test
    void aValueThatIsNotANumberGivesTheDefault() {
        StylePanel panel = new StylePanel("points");
        panel.valueField.setText("abc");
        // Text that is not a number gives 7, which is not either of the bounds 1 and 20.
        assertEquals(7, panel.getFieldValue(1, 20));
    }
}

/*
 * Checks that the options panel parses its number fields, reading text that is not a number as 0,
 * and returns the chosen settings item and the selected mode entry.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OptionsPanel3Test {

	@Test
	void readsItsNumbersSettingsAndMode() {
		OptionsPanel3 options = new OptionsPanel3(new OwnerWindow());
		options.valueField.setText("12.5");
		// "abc" cannot be parsed, so the second value reads as 0.0.
		options.limitField.setText("abc");
		assertEquals(12.5, options.getFirstValue());
		assertEquals(0.0, options.getSecondValue());
		options.settings.setItems(new ArrayList<>(List.of("fast", "slow")));
		options.settings.setSelectedValue("slow");
		assertEquals("slow", options.getSettingsText());
		assertEquals(options.modeCombo.getItemAt(0), options.getMode());
		options.modeCombo.setSelectedIndex(1);
		assertEquals(options.modeCombo.getItemAt(1), options.getMode());
	}
}

/*
 * Tests SettingsPanel, the fourth page of the load wizard. Leaving it with Next copies its check
 * boxes and fields into the AppContext3 settings, clamping values that are out of range and
 * replacing unreadable or empty ones. The secondary and extra filter controls can be used only
 * while the main check box is on.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

class SettingsPanelTest {

	@Test
	void goingOnFromItsPageOfTheLoadWizardStoresTheCheckedBoxesAndTheClampedFieldsInTheLoadSettings() {
		AppContext3 settings = new AppContext3();
		WizardDialog wizard = new ToolsMenu(new JMenuBar()).createLoadWizard(settings);
		SettingsPanel page = (SettingsPanel) wizard.steps.get(3).component;
		// Step index 3 is this page, and a successful Next moves current to 4.
		wizard.showStep(3);
		page.mainCheck.doClick();
		page.frequencyField.setText("50000");
		page.ratioField.setText("3");
		page.countField.setText("");
		page.widthField.setText("300");
		page.percentField.setText("abc");
		// doClick(0) presses the button without the usual hold time.
		wizard.nextButton.doClick(0);
		assertEquals(4, wizard.current);
		assertTrue(settings.mainEnabled);
		// 50000 is clamped to 10000, the empty count becomes 2, the width 300 is stored as the
		// half-width 150, and "abc" becomes 10. The frequency field is rewritten with the clamped
		// value.
		assertEquals(10000f, settings.frequency);
		assertEquals(3f, settings.ratio);
		assertEquals(2, settings.count);
		assertEquals(150f, settings.halfWidth);
		assertEquals(10f, settings.percent);
		assertEquals("10000.0", page.frequencyField.getText());
	}

	@Test
	void theSecondaryAndExtraFiltersAreOfferedOnlyWithTheMainFilter() {
		SettingsPanel page = new SettingsPanel(new AppContext3());
		assertFalse(page.secondaryCheck.isEnabled() || page.extraCheck.isEnabled() || page.frequencyField.isEnabled());
		page.mainCheck.doClick();
		page.secondaryCheck.doClick();
		page.extraCheck.doClick();
		assertTrue(page.frequencyField.isEnabled() && page.cutoffField.isEnabled() && page.spanField.isEnabled());
		// Unchecking the main filter clears and disables the secondary and extra checks and their
		// fields.
		page.mainCheck.doClick();
		assertFalse(page.secondaryCheck.isSelected() || page.secondaryCheck.isEnabled() || page.cutoffField.isEnabled());
		assertFalse(page.extraCheck.isSelected() || page.spanField.isEnabled());
	}
}

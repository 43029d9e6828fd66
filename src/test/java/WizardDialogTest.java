/*
 * Checks WizardDialog's paging over three steps that share one AcousticProfile: a name page, a
 * plain info label and a velocity page. Next stays put on an invalid page, Back goes back, Finish
 * is enabled on the last page and accepts only valid input, and showing the dialog again starts on
 * the first page.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class WizardDialogTest {

	static WizardDialog wizard(AcousticProfile profile) {
		ArrayList<WizardStep> steps = new ArrayList<>();
		steps.add(new WizardStep(new FirstStep(profile), "name", ""));
		steps.add(new WizardStep(new JLabel("info"), "info", ""));
		steps.add(new WizardStep(new ThirdStep(profile), "depth", ""));
		return new WizardDialog(steps, "", 400, 300);
	}

	@Test
	void nextNeedsAValidPageAndBackGoesBack() throws Exception {
		AcousticProfile profile = new AcousticProfile(AcousticProfileTest.project("2000"));
		WizardDialog w = wizard(profile);
		assertFalse(w.backButton.isEnabled());
		assertFalse(w.finishButton.isEnabled());
		// With an empty name, Next keeps the wizard on page 0.
		w.nextButton.doClick();
		assertEquals(0, w.current);
		((FirstStep) w.steps.get(0).component).textField.setText("statics");
		w.nextButton.doClick();
		// The info label does not block Next, so two clicks reach page 2.
		w.nextButton.doClick();
		assertEquals(2, w.current);
		assertTrue(w.finishButton.isEnabled());
		w.backButton.doClick();
		assertEquals(1, w.current);
		w.nextButton.doClick();
		((ThirdStep) w.steps.get(2).component).velocityField.setText("0");
		// A velocity of 0 is refused; 1500 is accepted and ends up in the profile's scaleFactor.
		w.finishButton.doClick();
		assertFalse(w.accepted);
		((ThirdStep) w.steps.get(2).component).velocityField.setText("1500");
		w.finishButton.doClick();
		assertTrue(w.accepted);
		assertEquals(1500.0, profile.scaleFactor, 1e-9);
	}

	@Test
	void showingAgainStartsOnTheFirstPageAndCancelRefuses() throws Exception {
		WizardDialog w = wizard(new AcousticProfile(AcousticProfileTest.project("2000")));
		((FirstStep) w.steps.get(0).component).textField.setText("statics");
		w.nextButton.doClick();
		// withDialog shows the dialog and runs the checks on it; the page reached earlier is reset
		// to 0.
		ProjectSplitPaneTest.withDialog(WizardDialog.class, w::showDialog, d -> {
			assertEquals(0, d.current);
			d.cancelButton.doClick();
		});
		assertFalse(w.accepted);
		assertFalse(w.isVisible());
	}
}

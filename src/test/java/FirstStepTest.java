/*
 * checks the first step of the acoustic profile, where the typed name becomes the profile's label:
 * isInputValid sets the label only for an accepted name, and applySelection resets the anisotropy
 * mode to normal.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FirstStepTest {

	@Test
	void theNameBecomesTheOutputColumn() throws Exception {
		AcousticProfile profile = new AcousticProfile(AcousticProfileTest.project("2000"));
		FirstStep step = new FirstStep(profile);
		step.textField.setText("statics");
		assertTrue(step.isInputValid());
		assertEquals("statics", profile.label);
		profile.anisotropyMode = ProjectState.AnisotropicFast;
		step.applySelection();
		assertEquals(ProjectState.Normal, profile.anisotropyMode);
	}

	@Test
	void shortBadOrTakenNamesAreRefused() throws Exception {
		AcousticProfile profile = new AcousticProfile(AcousticProfileTest.project("2000"));
		FirstStep step = new FirstStep(profile);
		// a two-letter name and one with a hyphen are both refused, and the label stays empty.
		step.textField.setText("ab");
		assertFalse(step.isInputValid());
		step.textField.setText("a-b");
		assertFalse(step.isInputValid());
		assertEquals("", profile.label);
		// a column of the project's tables: only with the overwrite box ticked
		step.textField.setText("elevation");
		assertFalse(step.isInputValid());
		assertTrue(step.confirmBox.isVisible());
		step.confirmBox.doClick();
		assertTrue(step.isInputValid());
		assertEquals("elevation", profile.label);
	}
}

/*
 * Checks that FourthStep shows the profile's datum mode in its summary and copies a tie-to-column
 * centring choice into the profile. Its input counts as invalid once no target column is left.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FourthStepTest {

	@Test
	void tiesTheCorrectionsToAColumnAndSumsUpTheSettings() throws Exception {
		// The project comes from the AcousticProfileTest helper, so both tests share one setup.
		AcousticProfile profile = new AcousticProfile(AcousticProfileTest.project("2000"));
		FourthStep step = new FourthStep(profile);
		assertTrue(step.summary.getText().contains(DatumMode.FixedElevation.Description));
		step.modeButtons[CenteringMode.TieToAnother.ordinal()].setSelected(true);
		step.targetCombo.setSelectedItem("elevation");
		assertTrue(step.isInputValid());
		step.applySelection();
		assertEquals(CenteringMode.TieToAnother, profile.meanMode);
		assertEquals("elevation", profile.tieTarget);
		// With the combo emptied no target can be chosen, which makes the step's input invalid.
		step.targetCombo.removeAllItems();
		assertFalse(step.isInputValid());
	}
}

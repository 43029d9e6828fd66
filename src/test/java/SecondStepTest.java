/*
 * Opens the second step on a one-layer profile, checks that a non-numeric depth fails validation,
 * then applies a fixed depth of 25 and reads the mode and depth back from the profile.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SecondStepTest {

	@Test
	void setsTheDatumAndRefusesBadNumbers() throws Exception {
		AcousticProfile profile = new AcousticProfile(AcousticProfileTest.project("2000"));
		SecondStep step = new SecondStep(profile);
		assertEquals(1, step.table.getRowCount());
		assertEquals(1, step.layerCombo.getItemCount());
		// The mode buttons are indexed by the DatumMode ordinal.
		step.modeButtons[DatumMode.FixedDepth.ordinal()].setSelected(true);
		step.depthField.setText("x");
		assertFalse(step.isInputValid());
		step.depthField.setText("25");
		assertTrue(step.isInputValid());
		// Only after applySelection does the profile hold the new mode and depth.
		step.applySelection();
		assertEquals(DatumMode.FixedDepth, profile.elevationMode);
		assertEquals(25.0, profile.fixedDepth, 1e-9);
	}
}

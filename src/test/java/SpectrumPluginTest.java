/*
 * Tests the amplitude balancing of the spectrum plugin. halves feeds the sequence a sine that is
 * loud in its first half and quiet in its second, and returns the peak of each half. The tests
 * compare these two peaks under different panel settings.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpectrumPluginTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		// Removes the two stored settings before and after each test, so that each launch starts
		// from the plugin's own defaults.
		Prefs.node.remove("gainWindow");
		Prefs.node.remove("gainStabilization");
	}

	// a sine of amplitude 10 over the first half and 0.1 over the second, at 4 ms, run through the sequence; the
	// largest amplitude of each half
	static double[] halves() throws Exception {
		float[] samples = new float[400];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (i < 200 ? 10f : 0.1f) * (float) Math.sin(2 * Math.PI * i / 20);
		DataSet data = new DataSet();
		data.newRecord().getReading().setSamples(samples, samples.length);
		data.getRecord(0).getReading().setStep(4f);
		AppContext4.getInstance().sequence.convert(data);
		data.getRecord(0).getReading().copyTo(samples);
		double[] max = new double[2];
		// Skips 20 samples at each end and the 40 around the jump at sample 200. i / 200 selects
		// half 0 or half 1.
		for (int i = 20; i < 380; i++)
			if (i < 180 || i >= 220) max[i / 200] = Math.max(max[i / 200], Math.abs(samples[i]));
		return max;
	}

	@Test
	void balancesTheAmplitudeOverTheWindowOfItsPanel() throws Exception {
		SpectrumPlugin plugin = (SpectrumPlugin) AbstractResultViewTest.launch(SpectrumPlugin.class);
		plugin.gainSlider.valueField.setText("40");
		plugin.gainSlider.valueField.postActionEvent();
		plugin.frequencySlider.valueField.setText("0");
		plugin.frequencySlider.valueField.postActionEvent();
		double[] max = halves();
		// The two peaks agree to within 5 % of the first, and the next line checks that the first
		// has not been squashed below 1.
		assertEquals(max[0], max[1], 0.05 * max[0]);
		assertTrue(max[0] > 1);
	}

	@Test
	void stabilizationKeepsQuietPartsQuietAndAWindowBelow4msFailsTheRun() throws Exception {
		SpectrumPlugin plugin = (SpectrumPlugin) AbstractResultViewTest.launch(SpectrumPlugin.class);
		plugin.frequencySlider.valueField.setText("100");
		plugin.frequencySlider.valueField.postActionEvent();
		double[] max = halves();
		// With the frequency slider at 100, the quiet half stays under 5 % of the loud one.
		assertTrue(max[1] < 0.05 * max[0]);
		// A window of 2.0, below 4 ms, makes run return false even on an empty data set.
		Prefs.put("gainWindow", 2.0);
		assertFalse(new SpectrumPlugin().run(new DataSet()));
	}
}

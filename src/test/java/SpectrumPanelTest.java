/*
 * Tests that the spectrum panel low-pass filters a trace using the length, cutoff and sample
 * interval typed into it, and that it stores the length under movingWidth.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpectrumPanelTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		for (String key : new String[] { "movingSamples", "movingWidth", "movingHeight" })
			Prefs.node.remove(key);
	}

	@Test
	void lowPassFiltersEachTraceWithTheCutoffOrderAndLengthOfItsPanel() throws Exception {
		SpectrumPanel panel = (SpectrumPanel) AbstractResultViewTest.launch(SpectrumPanel.class);
		// The value 41 is stored as movingWidth, which is checked at the end of the test.
		panel.sizeField.setText("41");
		panel.heightSlider.valueField.setText("20");
		// Posting the action makes the slider take the typed text. The sample slider below is set
		// the same way.
		panel.heightSlider.valueField.postActionEvent();
		panel.sampleSlider.valueField.setText("4");
		panel.sampleSlider.valueField.postActionEvent();
		// 5 Hz and 100 Hz at 4 ms: the 100 Hz part goes, the 5 Hz part stays
		float[] samples = new float[250];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (float) (Math.sin(2 * Math.PI * 5 * i * 0.004) + Math.sin(2 * Math.PI * 100 * i * 0.004 + 0.3));
		DataSet data = new DataSet();
		data.newRecord().getReading().setSamples(samples, samples.length);
		data.getRecord(0).getReading().setStep(4f);
		AppContext4.getInstance().sequence.convert(data);
		data.getRecord(0).getReading().copyTo(samples);
		// Skips 30 samples at each end, so only the interior must match the 5 Hz sine to within
		// 0.01.
		for (int i = 30; i < 220; i++)
			assertEquals(Math.sin(2 * Math.PI * 5 * i * 0.004), samples[i], 0.01);
		assertEquals(41, Prefs.get("movingWidth", 0));
	}
}

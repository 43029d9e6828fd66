/*
 * Runs ThresholdPanel as a sequence module on three 200-sample traces at 4 ms. It checks the
 * ("trace", "noise") values the module fills in, the ("trace", "bad") flags, and neighbour
 * tracking. clear runs before and after each test. It empties the module list, resets the static
 * toggled flag and removes the noise prefs, so one test's threshold, range or tracking choice
 * doesn't reach the next.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ThresholdPanelTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		ThresholdPanel.toggled = false;
		for (String key : new String[] { "noiseThreshold", "noiseCheck", "noiseRange", "noiseTrack", "noiseWindow" })
			Prefs.node.remove(key);
	}

	// three traces at 4 ms, a smooth sine, alternating noise, a smooth sine, with the ("trace", "bad") flag column
	static DataSet traces() {
		DataSet data = new DataSet();
		data.getSchema().addColumn("trace", "bad", ColumnType.Bool);
		for (int t = 0; t < 3; t++) {
			float[] samples = new float[200];
			for (int i = 0; i < samples.length; i++)
				samples[i] = t == 1 ? (i % 2 == 0 ? 1 : -1) : (float) Math.sin(2 * Math.PI * i / 50);
			data.newRecord().getReading().setSamples(samples, samples.length);
			data.getRecord(t).getReading().setStep(4f);
		}
		return data;
	}

	@Test
	void measuresEachTracesNoiseAndFlagsTheTracesAboveTheThresholdOfItsPanel() throws Exception {
		ThresholdPanel panel = (ThresholdPanel) AbstractResultViewTest.launch(ThresholdPanel.class);
		panel.levelSlider.valueField.setText("20");
		// postActionEvent commits the typed level, just as pressing Enter would.
		panel.levelSlider.valueField.postActionEvent();
		panel.thresholdField.setText("20");
		panel.autoBox.doClick();
		DataSet data = traces();
		AppContext4.getInstance().sequence.convert(data);
		int noise = data.getSchema().getColumnIndex("trace", "noise");
		int bad = data.getSchema().getColumnIndex("trace", "bad");
		// With the threshold at 20, the alternating trace measures above 90 and the sines below
		// 10, so only trace 1 is flagged.
		assertTrue(data.getRecord(1).getValues().getDouble(noise) > 90);
		assertTrue(data.getRecord(0).getValues().getDouble(noise) < 10);
		assertTrue(data.getRecord(1).aboveLevel && data.getRecord(1).getValues().getBoolean(bad));
		assertFalse(data.getRecord(0).getValues().getBoolean(bad) || data.getRecord(2).getValues().getBoolean(bad));
		// with the shared flag set every trace is still measured and flagged
		ThresholdPanel.toggled = true;
		data = traces();
		AppContext4.getInstance().sequence.convert(data);
		assertTrue(data.getRecord(1).aboveLevel && data.getRecord(1).getValues().getBoolean(bad));
		assertTrue(data.getRecord(2).getValues().getDouble(noise) < 10);
	}

	@Test
	void withTrackingTheNeighboursOfANoisyTraceAreFlaggedTooAndAWindowBelow4msFailsTheRun() throws Exception {
		ThresholdPanel panel = (ThresholdPanel) AbstractResultViewTest.launch(ThresholdPanel.class);
		panel.thresholdField.setText("20");
		// The auto box is not clicked here. The neighbours of the noisy trace, 0 and 2, come out
		// tracked and flagged as well.
		panel.thresholdField.postActionEvent();
		DataSet data = traces();
		AppContext4.getInstance().sequence.convert(data);
		int bad = data.getSchema().getColumnIndex("trace", "bad");
		assertTrue(data.getRecord(0).tracked && data.getRecord(0).getValues().getBoolean(bad));
		assertTrue(data.getRecord(2).getValues().getBoolean(bad));
		// setLevel(2) on one instance makes run fail on a different instance, so the setting is
		// shared between instances rather than held in either one.
		new ThresholdPanel().setLevel(2);
		assertFalse(new ThresholdPanel().run(traces()));
	}

	@Test
	void beforeItsPanelIsOpenedTheModuleUsesTheThresholdThePanelShows() throws Exception {
		DataSet data = new DataSet();
		float[] samples = new float[200];
		// A slow sine plus a ±0.1 alternation. The noise comes out near 15, under the threshold of
		// 20 the panel later shows.
		for (int i = 0; i < samples.length; i++) samples[i] = (float) Math.sin(Math.PI * i / 400) + (i % 2 == 0 ? 0.1f : -0.1f);
		data.newRecord().getReading().setSamples(samples, samples.length);
		data.getRecord(0).getReading().setStep(4f);
		ThresholdPanel module = new ThresholdPanel();
		assertTrue(module.run(data));
		assertFalse(data.getRecord(0).aboveLevel); // noise level about 15
		// Only once the panel is created does the threshold field show the value the module
		// already used.
		module.createPanel();
		assertEquals("20.0", module.thresholdField.getText());
	}
}

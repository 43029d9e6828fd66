/*
 * Drives the clipping module through its panel and the application's processing sequence. run()
 * puts the samples into a one-record DataSet, converts it and reads the samples back. clear() runs
 * before and after each test to empty the sequence and drop the stored clip preferences.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ThresholdModuleTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		Prefs.node.remove("clipEnabled");
		Prefs.node.remove("clipThreshold");
	}

	static float[] run(float... samples) throws Exception {
		DataSet data = new DataSet();
		data.newRecord().getReading().setSamples(samples, samples.length);
		AppContext4.getInstance().sequence.convert(data);
		// The samples array is overwritten in place and returned.
		data.getRecord(0).getReading().copyTo(samples);
		return samples;
	}

	@Test
	void clipsTheSamplesToTheThresholdTypedIntoItsPanel() throws Exception {
		ThresholdModule module = (ThresholdModule) AbstractResultViewTest.launch(ThresholdModule.class);
		module.valueField.setText("150");
		module.valueField.postActionEvent();
		// With threshold 150, 200 clips to 150 and -300 to -150, while values within range stay as
		// they are.
		assertArrayEquals(new float[] { 0, 100, 150, -150, 10 }, run(0, 100, 200, -300, 10));
	}

	@Test
	void aTooSmallThresholdIsRaisedClippingCanBeTurnedOffAndAStoredOneBelow4FailsTheRun() throws Exception {
		ThresholdModule module = (ThresholdModule) AbstractResultViewTest.launch(ThresholdModule.class);
		module.valueField.setText("10");
		module.valueField.postActionEvent();
		// A typed 10 is raised to 50, which the field then shows and the clip uses.
		assertEquals("50.0", module.valueField.getText());
		assertArrayEquals(new float[] { 50, -50 }, run(200, -300));
		// Clicking the enabled box turns clipping off, so the samples pass unchanged.
		module.enabledBox.doClick();
		assertArrayEquals(new float[] { 200, -300 }, run(200, -300));
		// A stored threshold of 2, below 4, makes a fresh module's run return false.
		Prefs.put("clipThreshold", 2.0);
		assertFalse(new ThresholdModule().run(new DataSet()));
	}
}

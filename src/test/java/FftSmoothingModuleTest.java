/*
 * checks the FFT smoothing module launched from the result view: the gain typed into its field is
 * saved to the preferences, kept between 10 and 200, and applied to each record's samples when the
 * context's sequence converts a data set. clear runs before and after each test so no module or
 * gain carries over.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FftSmoothingModuleTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		Prefs.node.remove("smoothingGain");
	}

	@Test
	void smoothsEachTraceWithTheGainOfItsPanelAndLeavesRecordsWithoutSamples() throws Exception {
		FftSmoothingModule module = (FftSmoothingModule) AbstractResultViewTest.launch(FftSmoothingModule.class);
		module.valueField.setText("100");
		module.valueField.postActionEvent();
		// a slow sine (period 128 samples) under a fast one (period 4): at gain 100 the cut-off period is 32 samples
		float[] samples = new float[256];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (float) (Math.sin(2 * Math.PI * i / 128) + Math.sin(2 * Math.PI * i / 4 + 0.5));
		DataSet data = new DataSet();
		data.newRecord().getReading().setSamples(samples, samples.length);
		// a second record without samples goes through the sequence too and still has no data
		// afterwards.
		data.newRecord();
		AppContext4.getInstance().sequence.convert(data);
		data.getRecord(0).getReading().copyTo(samples);
		// only samples 64 to 191, the middle half, must match the slow sine within 0.1, so the
		// fast sine must be gone there.
		for (int i = 64; i < 192; i++)
			assertEquals(Math.sin(2 * Math.PI * i / 128), samples[i], 0.1);
		assertFalse(data.getRecord(1).hasData());
	}

	@Test
	void theGainTypedIsKeptWithin10And200() {
		FftSmoothingModule module = (FftSmoothingModule) AbstractResultViewTest.launch(FftSmoothingModule.class);
		module.valueField.setText("500");
		// 500 is above the top of the range, so 200 is what gets saved.
		module.valueField.postActionEvent();
		assertEquals(200.0, Prefs.get("smoothingGain", 0.0));
	}
}

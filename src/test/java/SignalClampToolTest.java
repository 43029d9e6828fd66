/*
 * Tests SignalClampTool, a module of the shared processing sequence that clips each trace at the
 * slider's value times the trace's mean absolute sample. clear runs before and after each test,
 * emptying the sequence and removing the stored threshold so no setting carries over.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SignalClampToolTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		Prefs.node.remove("clampThreshold");
	}

	// 100 samples of 1 with a spike of 100 at sample 50, run through the sequence
	static float[] spike() throws Exception {
		float[] samples = new float[100];
		java.util.Arrays.fill(samples, 1f);
		samples[50] = 100f;
		DataSet data = new DataSet();
		data.newRecord().getReading().setSamples(samples, samples.length);
		AppContext4.getInstance().sequence.convert(data);
		data.getRecord(0).getReading().copyTo(samples);
		return samples;
	}

	@Test
	void clampsEachTraceToTheSlidersMultipleOfItsMeanAbsoluteValue() throws Exception {
		SignalClampTool tool = (SignalClampTool) AbstractResultViewTest.launch(SignalClampTool.class);
		tool.slider.valueField.setText("4");
		// postActionEvent makes the field apply the typed value, as Enter would.
		tool.slider.valueField.postActionEvent();
		float[] samples = spike();
		// mean |x| = 199 / 100.01
		assertEquals(4 * 199 / 100.01, samples[50], 1e-4);
		// A sample below the clip level is left as it is.
		assertEquals(1f, samples[49]);
	}

	@Test
	void aThresholdBelowOneIsRaisedToOne() throws Exception {
		SignalClampTool tool = (SignalClampTool) AbstractResultViewTest.launch(SignalClampTool.class);
		tool.setThreshold(0.2);
		// The threshold 0.2 is raised to 1, so the spike is clipped to the mean absolute value
		// itself, about 1.99.
		assertEquals(199 / 100.01, spike()[50], 1e-4);
	}
}

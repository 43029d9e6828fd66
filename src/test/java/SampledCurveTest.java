import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SampledCurveTest {

	@Test
	void initKeepsAtLeastTenSamplesAndAPositiveStep() throws Exception {
		SampledCurve curve = new SampledCurve();
		// 3 samples are raised to 10, and the step of 0 is replaced by 0.1.
		curve.init(3, 5f, 0f);
		assertEquals(10, curve.getSamples().length);
		assertEquals(5f, curve.getStart());
		assertEquals(0.1f, curve.getStep());
	}

	@Test
	void samplesTheTraceAlongTheMoveoutBeyondTheCriticalPoint() throws Exception {
		SampledCurve curve = new SampledCurve();
		curve.init(20, 0f, 10f);
		// a trace whose value is its time (1 ms samples from 0), depth 100 at 2000: t0 = 50 ms, velocity ratio 1.25
		float[] trace = new float[150];
		for (int i = 0; i < trace.length; i++) trace[i] = i;
		curve.computeSamples(2000f, trace, 0f, 1f, 100f, 25f);
		// The phase term works out to 66.7, and the magnitude limit to sqrt(66.7^2 + 50^2) = 83.3.
		assertEquals(1000.0 * 100 / (2000 * 0.75), curve.phaseTerm, 1e-6);
		assertEquals(Math.sqrt(curve.phaseTerm * curve.phaseTerm + 2500), curve.magnitudeLimit, 1e-6);
		float[] samples = curve.getSamples();
		// before the critical time (83.3 ms): zero; then the trace at sqrt(x^2 + t0^2); past the trace's end: zero
		assertEquals(0f, samples[6]);
		assertEquals(Math.sqrt(4900 + 2500), samples[7], 1e-3);
		assertEquals(Math.sqrt(19600 + 2500), samples[14], 1e-3);
		assertEquals(0f, samples[15]);
	}

	@Test
	void theTraceChartCorrectsEachTraceForMoveoutAtItsOffset() throws Exception {
		ChartWindow window = new ChartWindow();
		DataSet data = new DataSet();
		int offset = data.getSchema().addColumn(AppContext4.TRACES, "offset", ColumnType.Double);
		float[] trace = new float[200];
		for (int i = 0; i < trace.length; i++) trace[i] = i; // 1 ms samples from 0: each sample is its time
		DrawState record = data.newRecord();
		record.getReading().setSamples(trace, trace.length);
		record.getValues().setDouble(offset, 100); // at 2000 (the page's velocity): 50 ms across the offset
		window.correctionBox.setSelected(true);
		window.setData(data);
		float[] corrected = new float[200];
		// The corrected trace is read from the board's styled record, not from the input data.
		window.board.getStyle().getRecord(0).getReading().copyTo(corrected);
		// zero-offset time 100 ms: the sample at sqrt(100^2 + 50^2); within the 25 % stretch limit (below 66.7 ms): muted
		assertEquals(Math.sqrt(12500), corrected[100], 1e-3);
		assertEquals(0f, corrected[60]);
	}
}

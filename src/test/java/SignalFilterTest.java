/*
 * Tests the in-place trace operations of SignalFilter: RMS normalization, a flatness ratio of
 * window sums, edge sharpening, envelope smoothing with onset marking, gating and local
 * normalization. Each is checked on a typical trace and on its zero or too-short case. rms
 * measures the result of normalize.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SignalFilterTest {

	private static double rms(float[] x) {
		double s = 0;
		for (float v : x) s += v * v;
		return Math.sqrt(s / x.length);
	}

	@Test
	void normalizeScalesToUnitRmsEvenWhenAllNegative() {
		SignalFilter filter = new SignalFilter();
		float[] trace = { 3, -4, 3, -4, 0 };
		filter.normalize(trace);
		// 3, -4, 3, -4, 0 has mean square 50 / 5 = 10, so each sample ends up divided by sqrt(10).
		assertEquals(1.0, rms(trace), 1e-6);
		float[] negative = { -2, -2, -2, -2 };
		filter.normalize(negative);
		assertArrayEquals(new float[] { -1, -1, -1, -1 }, negative, 1e-6f);
		float[] silent = { 0, 0, 0, 0 };
		filter.normalize(silent);
		// An all-zero trace stays zero and is not filled with NaN.
		assertArrayEquals(new float[4], silent);
		float[] tooShort = { 5, 5, 5 };
		filter.normalize(tooShort);
		// Three samples are too few, so the trace is left unchanged.
		assertEquals(5f, tooShort[0]);
	}

	@Test
	void flatnessIsTheMinOverMaxWindowSum() {
		SignalFilter filter = new SignalFilter();
		// The windows of the alternating trace sum alike, giving 1. For 4, 4, 4, 1, 1, 1 the
		// window sums are 12, 9, 6 and 3, and 3 / 12 = 0.25.
		assertEquals(1.0f, filter.flatness(new float[] { 1, -1, 1, -1, 1, -1 }, 3), 1e-6f);
		assertEquals(0.25f, filter.flatness(new float[] { 4, 4, 4, 1, 1, 1 }, 3), 1e-6f);
		// A trace no longer than the window gives 0.
		assertEquals(0f, filter.flatness(new float[] { 1, 2, 3 }, 3));
	}

	@Test
	void sharpenEdgesKeepsThePeakAndCutsQuietParts() {
		SignalFilter filter = new SignalFilter();
		float[] trace = new float[40];
		for (int i = 0; i < 40; i++) trace[i] = (i >= 15 && i < 25) ? 10 : 1;
		filter.sharpenEdges(trace, 0.5, 5);
		// window sums over 4 samples, peak 40: ratio 1 keeps, 0.55 (linear) and 0.1 (cubic) rescale
		assertEquals(10f, trace[20], 1e-4f);
		assertEquals(1.9f, trace[14], 1e-4f);
		assertEquals(0.208f, trace[2], 1e-4f);
		float[] flat = new float[10];
		filter.sharpenEdges(flat, 0.5, 3);
		// An all-zero trace stays zero.
		assertArrayEquals(new float[10], flat);
	}

	@Test
	void smoothEnvelopeMarksAnOnsetAndClearsTheEdges() {
		SignalFilter filter = new SignalFilter();
		float[] trace = new float[60];
		for (int i = 30; i < 60; i++) trace[i] = (i % 2 == 0) ? 5 : -5;
		for (int i = 0; i < 30; i++) trace[i] = 0.1f;
		filter.smoothEnvelope(trace, 0.1f, 5, false, true);
		// Samples at both edges are cleared to zero.
		assertEquals(0f, trace[2]);
		assertEquals(0f, trace[59]);
		int peak = 5;
		for (int i = 5; i < 53; i++) if (trace[i] > trace[peak]) peak = i;
		// The marked peak lies near sample 30, where the oscillation starts.
		assertTrue(peak >= 23 && peak <= 30, "onset at " + peak);
		assertEquals(1f, trace[10], 1e-3f);
		float[] shortTrace = {1, 2, 3, 4, 5, 6};
		filter.smoothEnvelope(shortTrace, 0.1f, 5, false, true);
		// Unlike normalize, which leaves a too-short trace unchanged, this zeroes it.
		assertArrayEquals(new float[6], shortTrace);
	}

	@Test
	void gateZeroesQuietSamplesAndLiftsTheRest() {
		SignalFilter filter = new SignalFilter();
		float[] trace = new float[30];
		for (int i = 0; i < 30; i++) trace[i] = (i < 15) ? 0.1f : 2f;
		filter.gate(trace, 50, 3);
		// The quiet first half is gated to zero while the loud half keeps 2.
		assertEquals(0f, trace[5]);
		assertEquals(2f, trace[25], 1e-5f);
		float[] weak = { 1, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 4 };
		filter.gate(weak, 10, 3);
		// At a gate of 10 the weak samples are not zeroed but lifted to the loud level of 4.
		assertEquals(4f, weak[2], 1e-5f);
	}

	@Test
	void localNormalizeBringsEveryWindowToThePeakLevel() {
		SignalFilter filter = new SignalFilter();
		float[] trace = new float[30];
		for (int i = 0; i < 30; i++) trace[i] = (i < 15) ? -1f : 3f;
		filter.localNormalize(trace, 3);
		// Each window is scaled to the peak level with its sign kept, so -1 becomes -3.
		assertEquals(-3f, trace[5], 1e-5f);
		assertEquals(3f, trace[25], 1e-5f);
		float[] zeros = new float[10];
		filter.localNormalize(zeros, 3);
		assertArrayEquals(new float[10], zeros);
	}
}

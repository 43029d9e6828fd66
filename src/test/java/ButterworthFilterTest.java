/*
 * Checks the filter's gain, 1 / sqrt(1 + (f / cutoff)^(2 * order)), and its modified flag.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ButterworthFilterTest {

	@Test
	void theGainIsOneAtZeroHalfPowerAtTheCutoffAndFallsFasterWithHigherOrder() {
		ButterworthFilter filter = new ButterworthFilter();
		filter.setCutoff(20);
		assertEquals(1.0, filter.response(0), 1e-6);
		assertEquals(Math.sqrt(0.5), filter.response(20), 1e-6);
		// At 40 the ratio to the cutoff of 20 is 2, and with the default order of 4 that gives
		// 2^8.
		assertEquals(1 / Math.sqrt(1 + Math.pow(2, 8)), filter.response(40), 1e-6);
		filter.setOrder(8);
		// Order 8 raises the same ratio to 2^16, so the gain falls faster.
		assertEquals(1 / Math.sqrt(1 + Math.pow(2, 16)), filter.response(40), 1e-6);
	}

	@Test
	void settingsAreKeptPositiveAndOnlyARealChangeMarksTheFilterModified() {
		ButterworthFilter filter = new ButterworthFilter();
		filter.clearModified();
		filter.setCutoff(35.005f);
		filter.setOrder(4);
		// Setting values that the filter treats as unchanged leaves the flag clear.
		assertFalse(filter.isModified());
		filter.setOrder(0);
		assertTrue(filter.isModified());
		// Order 0 is kept positive at 1, so the response at 70 is 1 / sqrt(1 + 2^2) = 1 / sqrt(5),
		// which implies a cutoff of 35.
		assertEquals(1 / Math.sqrt(5), filter.response(70), 1e-6);
		filter.setCutoff(-5);
		// A negative cutoff is also kept positive but tiny, so even 1 Hz is almost fully damped.
		assertEquals(0.0, filter.response(1), 1e-3);
	}
}

/*
 * Checks that smooth spreads each sample over its neighbours and leaves a three-sample array
 * unchanged, that applyKernel follows its Butterworth source, and that setSize sets the kernel
 * length.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KernelSmootherTest {

	@Test
	void smoothSpreadsEachSampleOverItsNeighboursAndLeavesShortArrays() {
		KernelSmoother smoother = new KernelSmoother();
		float[] f = { 0, 0, 0, 0, 4, 0, 0, 0, 0, 0 };
		smoother.smooth(f, f.length);
		// A single 4 becomes 1, 2, 1, so the weights are 1/4, 1/2 and 1/4 and the sum is kept.
		assertArrayEquals(new float[] { 0, 0, 0, 1, 2, 1, 0, 0, 0, 0 }, f);
		float[] shortOne = { 0, 4, 0 };
		smoother.smooth(shortOne, 3);
		assertArrayEquals(new float[] { 0, 4, 0 }, shortOne);
	}

	@Test
	void theKernelFollowsItsFilterAndItsSizeIsOddWithin11And121() {
		KernelSmoother smoother = new KernelSmoother();
		float[] f = new float[200];
		for (int i = 0; i < f.length; i++)
			f[i] = (float) Math.sin(2 * Math.PI * 100 * i * 0.004);
		float[] original = f.clone();
		// without a filter nothing changes
		smoother.setSize(41);
		smoother.applyKernel(f, f.length);
		assertArrayEquals(original, f);
		ButterworthFilter filter = new ButterworthFilter();
		filter.setCutoff(20);
		smoother.setSource(filter);
		smoother.setWidth(4);
		smoother.applyKernel(f, f.length);
		assertTrue(Math.abs(f[100]) < 0.01 && Math.abs(f[101]) < 0.01);
		// a new cut-off above 100 Hz rebuilds the kernel: 100 Hz passes
		filter.setCutoff(120);
		f = original.clone();
		smoother.applyKernel(f, f.length);
		assertEquals(original[101], f[101], 0.2);
		smoother.setSize(40);
		// The kernel holds (size + 1) / 2 values once size is made odd and kept within 11 to 121:
		// 40 → 41 → 21, 500 → 121 → 61, and 2 → 11 → 6.
		assertEquals(21, smoother.kernel.length);
		smoother.setSize(500);
		assertEquals(61, smoother.kernel.length);
		smoother.setSize(2);
		assertEquals(6, smoother.kernel.length);
	}
}

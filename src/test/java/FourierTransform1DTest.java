import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FourierTransform1DTest {

	@Test
	void sizeIsTheNextPowerOfTwo() {
		assertEquals(8, new FourierTransform1D(5).getSize());
		assertEquals(8, new FourierTransform1D(8).getSize());
		assertEquals(1, new FourierTransform1D(1).getSize());
	}

	@Test
	void forwardOfAShortInputIsTheZeroPaddedDftAndInverseGoesBack() {
		FourierTransform1D fft = new FourierTransform1D(3);
		fft.forward(new double[] { 1, 2, 3 }, new double[] { 0, 1, 0 });
		// X[1] = sum x[n] e^{-i pi n / 2} for x = 1, 2+i, 3, 0
		assertEquals(6.0, fft.getReal()[0], 1e-12);
		assertEquals(1.0, fft.getImag()[0], 1e-12);
		assertEquals(-1.0, fft.getReal()[1], 1e-12);
		assertEquals(-2.0, fft.getImag()[1], 1e-12);
		double[] re = new double[4], im = new double[4];
		fft.inverse(re, im);
		assertArrayEquals(new double[] { 1, 2, 3, 0 }, re, 1e-12);
		assertArrayEquals(new double[] { 0, 1, 0, 0 }, im, 1e-12);
	}
}

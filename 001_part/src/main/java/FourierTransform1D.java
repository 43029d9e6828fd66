/**
 * One-dimensional complex FFT (radix 2). The length given to the constructor
 * is zero-padded to the next power of two, which getSize() reports.
 * forward() leaves its result in getReal()/getImag(); inverse() transforms
 * the values in getReal()/getImag() back (scaled by 1/size) into its outputs.
 */
public class FourierTransform1D {

	protected int size;
	protected double[] real;
	protected double[] imag;
	protected double[] workReal;
	protected double[] workImag;

	public FourierTransform1D(int n) {
		size = 1;
		while (size < n) size <<= 1;
		real = new double[size];
		imag = new double[size];
		workReal = new double[size];
		workImag = new double[size];
	}

	public int getSize() { return size; }
	public double[] getReal() { return real; }
	public double[] getImag() { return imag; }

	/** Transforms re/im (zero-padded or truncated to getSize()) into getReal()/getImag(). */
	public void forward(double[] re, double[] im) {
		for (int i = 0; i < size; i++) {
			real[i] = (i < re.length) ? re[i] : 0.0;
			imag[i] = (im != null && i < im.length) ? im[i] : 0.0;
		}
		transform(real, imag, false);
	}

	/** Inverse-transforms getReal()/getImag() into outRe/outIm (up to their lengths). */
	public void inverse(double[] outRe, double[] outIm) {
		System.arraycopy(real, 0, workReal, 0, size);
		System.arraycopy(imag, 0, workImag, 0, size);
		transform(workReal, workImag, true);
		double scale = 1.0 / size;
		for (int i = 0; i < size; i++) {
			if (i < outRe.length) outRe[i] = workReal[i] * scale;
			if (i < outIm.length) outIm[i] = workImag[i] * scale;
		}
	}

	// in-place iterative Cooley-Tukey transform
	protected void transform(double[] re, double[] im, boolean inverse) {
		for (int i = 1, j = 0; i < size; i++) {
			int bit = size >> 1;
			for (; (j & bit) != 0; bit >>= 1) j ^= bit;
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= size; len <<= 1) {
			double angle = (inverse ? 2 : -2) * Math.PI / len;
			double stepRe = Math.cos(angle);
			double stepIm = Math.sin(angle);
			for (int start = 0; start < size; start += len) {
				double wRe = 1.0, wIm = 0.0;
				for (int k = 0; k < len / 2; k++) {
					int a = start + k, b = a + len / 2;
					double tRe = re[b] * wRe - im[b] * wIm;
					double tIm = re[b] * wIm + im[b] * wRe;
					re[b] = re[a] - tRe; im[b] = im[a] - tIm;
					re[a] += tRe; im[a] += tIm;
					double nRe = wRe * stepRe - wIm * stepIm;
					wIm = wRe * stepIm + wIm * stepRe;
					wRe = nRe;
				}
			}
		}
	}
}

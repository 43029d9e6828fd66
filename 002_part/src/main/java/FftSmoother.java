/** Low-pass smoothing through an FFT: frequency components are weighted with a Gaussian taper whose cut-off period is size * gain / 100 samples, so a larger gain smooths more. */
public class FftSmoother {

    protected int size;
    protected FourierTransform1D fft = null;
    protected double[] re = new double[0], im = new double[0];

    // size: the cut-off period in samples at gain 100
    public FftSmoother(int size) {
        this.size = Math.max(1, size);
    }

    // smooths the data in place; gain in percent of size sets the cut-off period
    public void smooth(float[] data, float gain) {
        int n = data.length;
        if (n < 2) return;
        double period = Math.max(2.0, size * gain / 100.0);
        // zero padding of one cut-off period keeps the end of the data from leaking into its start
        int padded = n + (int) Math.ceil(2 * period);
        if (fft == null || fft.getSize() < padded) {
            fft = new FourierTransform1D(padded);
            re = new double[fft.getSize()];
            im = new double[fft.getSize()];
        }
        int length = fft.getSize();
        double mean = 0.0;
        for (int i = 0; i < n; i++) mean += data[i];
        mean /= n;
        for (int i = 0; i < length; i++) {
            re[i] = i < n ? data[i] - mean : 0.0;
            im[i] = 0.0;
        }
        fft.forward(re, im);
        double[] real = fft.getReal();
        double[] imag = fft.getImag();
        double cutoff = 1.0 / period;
        for (int k = 0; k < length; k++) {
            double frequency = (double) Math.min(k, length - k) / length;
            double weight = Math.exp(-0.5 * (frequency / cutoff) * (frequency / cutoff));
            real[k] *= weight;
            imag[k] *= weight;
        }
        fft.inverse(re, im);
        for (int i = 0; i < n; i++) data[i] = (float) (re[i] + mean);
    }
}

/** Constant phase rotation of a real signal through an FFT: every frequency component is delayed by the same phase angle (PI/2 gives the quadrature trace, the Hilbert transform). */
public class PhaseShifter {

    protected FourierTransform1D fft;
    protected double[] re, im;

    // for signals of up to n samples (zero-padded to a power of two)
    public PhaseShifter(int n) {
        fft = new FourierTransform1D(Math.max(1, n));
        re = new double[fft.getSize()];
        im = new double[fft.getSize()];
    }

    // rotates the phase of the data in place by the angle (radians): cos(w t) becomes cos(w t - phase)
    public void shift(float phase, float[] data) {
        int size = fft.getSize();
        int n = Math.min(data.length, size);
        for (int i = 0; i < size; i++) {
            re[i] = i < n ? data[i] : 0.0;
            im[i] = 0.0;
        }
        fft.forward(re, im);
        double[] real = fft.getReal();
        double[] imag = fft.getImag();
        double c = Math.cos(phase);
        double s = Math.sin(phase);
        for (int k = 0; k < size; k++) {
            if (k == 0 || 2 * k == size) {
                // the mean and the Nyquist term have no phase to turn: they keep their cos(phase) part
                real[k] *= c;
                imag[k] *= c;
                continue;
            }
            // positive frequencies turn by -phase, negative ones by +phase, so the result stays real
            double sign = (2 * k < size) ? -1.0 : 1.0;
            double r = real[k] * c - imag[k] * sign * s;
            double m = real[k] * sign * s + imag[k] * c;
            real[k] = r;
            imag[k] = m;
        }
        fft.inverse(re, im);
        for (int i = 0; i < n; i++) data[i] = (float) re[i];
    }
}

/** Moving-window amplitude tools for a trace's samples: automatic gain control (apply) and the share of noise in a trace (measure). */
public class Smoother {

    public Smoother() {
    }

    /**
     * Automatic gain control, in place: each sample is divided by the RMS amplitude of the window of
     * about `window` samples centred on it, plus `stabilization` times the RMS amplitude of the whole
     * trace (0: plain gain control; larger values keep quiet parts of the trace quiet).
     */
    public void apply(float[] data, double stabilization, int window) {
        try {
            int n = data.length;
            if (n == 0)
                return;
            int half = Math.max(1, window) / 2;
            // running sums of the squared samples
            double[] squares = new double[n + 1];
            for (int i = 0; i < n; i++)
                squares[i + 1] = squares[i] + (double) data[i] * data[i];
            double floor = stabilization * Math.sqrt(squares[n] / n);
            float[] out = new float[n];
            for (int i = 0; i < n; i++) {
                int from = Math.max(0, i - half);
                int to = Math.min(n, i + half + 1);
                double level = Math.sqrt(Math.max(0.0, squares[to] - squares[from]) / (to - from)) + floor;
                out[i] = level > 0.0 ? (float) (data[i] / level) : 0f;
            }
            System.arraycopy(out, 0, data, 0, n);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The share of noise in the samples: the RMS of what a moving average over 2 halfWidth + 1 samples
     * does not follow, divided by the RMS of the samples (0 for a silent trace; 1 or more for pure noise).
     */
    public float measure(float[] data, int halfWidth) {
        try {
            int n = data.length;
            int half = Math.max(0, halfWidth);
            // running sums of the samples
            double[] sums = new double[n + 1];
            for (int i = 0; i < n; i++)
                sums[i + 1] = sums[i] + data[i];
            double residual = 0.0;
            double total = 0.0;
            for (int i = 0; i < n; i++) {
                int from = Math.max(0, i - half);
                int to = Math.min(n, i + half + 1);
                double difference = data[i] - (sums[to] - sums[from]) / (to - from);
                residual += difference * difference;
                total += (double) data[i] * data[i];
            }
            return total > 0.0 ? (float) Math.sqrt(residual / total) : 0f;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0f;
        }
    }
}

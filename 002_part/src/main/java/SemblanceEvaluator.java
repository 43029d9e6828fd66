/**
 * Semblance velocity analysis of the gathers in an AvWindow (HvaComputation). For each zero-offset time t0 of the
 * traces and each trial velocity v of a RangeConfig (min to max in count values) every trace is read at its
 * normal-moveout time t = sqrt(t0^2 + (1000 x / v)^2) (times in the traces' unit, milliseconds; offsets x, metres,
 * from the geometry offset column FieldWriter fills; velocities in metres per second), and the semblance over a
 * window of samples is sum (sum of amplitudes)^2 / (live traces * sum of squared amplitudes), between 0 and 1.
 * Keeps one semblance panel per point (storeSemblance) and gives the horizon slice of the panel at a time
 * (computeHva: one value per velocity).
 */
public class SemblanceEvaluator {

    protected final AvWindow window;
    protected double minVelocity;
    protected double maxVelocity;
    protected int velocityCount;
    /** semblance of the last compute: [velocity][time sample] */
    protected float[][] panel = new float[0][0];
    /** the panels stored per point */
    protected float[][][] stored = new float[0][][];
    protected double startTime;
    protected double timeStep = 1.0;

    public SemblanceEvaluator(AvWindow window) {
        this.window = window;
    }

    /** takes the velocities from the range and makes room for the panels of pointCount points */
    public void initialize(int pointCount, RangeConfig range) {
        minVelocity = range.getMin();
        maxVelocity = range.getMax();
        velocityCount = Math.max(1, range.getCount());
        stored = new float[pointCount][][];
    }

    /** the number of values per point of the horizon slices: one per velocity */
    public int getSampleCount() {
        return velocityCount;
    }

    /** the lowest velocity of the analysis */
    public double getExtra() {
        return minVelocity;
    }

    /** the highest velocity of the analysis */
    public double getSpare() {
        return maxVelocity;
    }

    /** the trial velocity of index k */
    protected double velocityAt(int k) {
        if (velocityCount < 2) return minVelocity;
        return minVelocity + k * (maxVelocity - minVelocity) / (velocityCount - 1);
    }

    /**
     * Computes the semblance panel of the window's traces. Samples stretched by the moveout by more than
     * stretchPercent per cent are left out; the sums are taken over halfWindow samples on each side.
     */
    public void compute(int stretchPercent, int halfWindow) throws Exception {
        java.util.ArrayList<DrawState> traces = new java.util.ArrayList<DrawState>();
        java.util.ArrayList<Double> offsets = new java.util.ArrayList<Double>();
        int samples = 0;
        for (DataSet gather : window.getGathers()) {
            int offsetColumn = FieldWriter.findHField(gather);
            for (int r = 0; r < gather.getRecordCount(); r++) {
                DrawState trace = gather.getRecord(r);
                if (!trace.hasData()) continue;
                if (traces.isEmpty()) {
                    startTime = trace.getReading().getStart();
                    timeStep = trace.getReading().getStep();
                }
                traces.add(trace);
                offsets.add(offsetColumn < 0 ? 0.0 : Math.abs(trace.getValues().getDouble(offsetColumn)));
                samples = Math.max(samples, trace.getReading().getLength());
            }
        }
        panel = new float[velocityCount][samples];
        if (traces.isEmpty() || timeStep <= 0.0) return;
        float[][] amplitudes = new float[traces.size()][];
        for (int r = 0; r < traces.size(); r++) {
            amplitudes[r] = new float[traces.get(r).getReading().getLength()];
            traces.get(r).getReading().copyTo(amplitudes[r]);
        }
        double[] stack = new double[samples];
        double[] energy = new double[samples];
        for (int k = 0; k < velocityCount; k++) {
            double velocity = velocityAt(k);
            java.util.Arrays.fill(stack, 0.0);
            java.util.Arrays.fill(energy, 0.0);
            if (velocity > 0.0) {
                for (int j = 0; j < samples; j++) {
                    double t0 = startTime + j * timeStep;
                    double sum = 0.0;
                    double squares = 0.0;
                    int live = 0;
                    for (int r = 0; r < amplitudes.length; r++) {
                        double moveout = 1000.0 * offsets.get(r) / velocity;
                        double t = Math.sqrt(t0 * t0 + moveout * moveout);
                        if (t0 <= 0.0 ? moveout > 0.0 : (t / t0 - 1.0) * 100.0 > stretchPercent) continue;
                        double position = (t - traces.get(r).getReading().getStart()) / timeStep;
                        int left = (int) Math.floor(position);
                        if (left < 0 || left + 1 >= amplitudes[r].length) continue;
                        double fraction = position - left;
                        double a = (1.0 - fraction) * amplitudes[r][left] + fraction * amplitudes[r][left + 1];
                        sum += a;
                        squares += a * a;
                        live++;
                    }
                    stack[j] = sum * sum;
                    energy[j] = live * squares;
                }
            }
            for (int j = 0; j < samples; j++) {
                double numerator = 0.0;
                double denominator = 0.0;
                for (int w = Math.max(0, j - halfWindow); w <= Math.min(samples - 1, j + halfWindow); w++) {
                    numerator += stack[w];
                    denominator += energy[w];
                }
                panel[k][j] = denominator > 0.0 ? (float) (numerator / denominator) : 0f;
            }
        }
    }

    /** keeps the last panel as the point's (the range gives its velocities) */
    public void storeSemblance(int point, RangeConfig range) {
        float[][] copy = new float[panel.length][];
        for (int k = 0; k < panel.length; k++) copy[k] = panel[k].clone();
        stored[point] = copy;
    }

    /** fills values (one per velocity) with the last panel's semblance at the time given, between its samples */
    public void computeHva(double time, float[] values) {
        for (int k = 0; k < values.length; k++) {
            values[k] = 0f;
            if (k >= panel.length || panel[k].length < 1) continue;
            double position = (time - startTime) / timeStep;
            int left = (int) Math.floor(position);
            if (left < 0 || left >= panel[k].length) continue;
            if (left + 1 >= panel[k].length) {
                values[k] = panel[k][left];
                continue;
            }
            double fraction = position - left;
            values[k] = (float) ((1.0 - fraction) * panel[k][left] + fraction * panel[k][left + 1]);
        }
    }
}

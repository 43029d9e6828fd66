/**
 * Developer tool of the tools menu (ToolsMenu): makes a synthetic gather, 24 traces of 500 samples at 2 ms with one
 * reflection (a 25 Hz Ricker wavelet on the hyperbola t = sqrt(t0^2 + (x/v)^2)), and runs it through the processing
 * sequence, showing it as the input and the result.
 */
public class GgHandler {

    public static final int TRACES = 24;
    public static final int SAMPLES = 500;
    public static final float STEP = 2.0f;

    public static void run() {
        try {
            AppContext4.getInstance().process(createGather(), true, true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the synthetic gather: trace i at offset 50 m + i * 50 m, reflection at t0 = 400 ms, velocity 2000 m/s
    public static DataSet createGather() {
        DataSet gather = new DataSet();
        float[] samples = new float[SAMPLES];
        double frequency = 25.0;
        for (int trace = 0; trace < TRACES; trace++) {
            double offset = 50.0 * (trace + 1);
            double time = Math.sqrt(0.4 * 0.4 + (offset / 2000.0) * (offset / 2000.0));
            for (int i = 0; i < SAMPLES; i++) {
                double a = Math.PI * frequency * (i * STEP / 1000.0 - time);
                samples[i] = (float) ((1.0 - 2.0 * a * a) * Math.exp(-a * a));
            }
            DrawState record = gather.newRecord();
            record.getReading().setSamples(samples, SAMPLES);
            record.getReading().setStep(STEP);
        }
        return gather;
    }
}

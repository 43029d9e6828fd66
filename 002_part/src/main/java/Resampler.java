/** Reads a trace's samples at any time by linear interpolation between its samples. */
public class Resampler {

    private float[] samples = new float[0];
    private float start = 0f;
    private float step = 1f;

    public Resampler() {
    }

    // takes the samples, first-sample time and sample step of this trace
    public void setRecord(DrawState record) {
        DataArray reading = record.getReading();
        samples = new float[reading.getLength()];
        reading.copyTo(samples);
        start = reading.getStart();
        step = reading.getStep();
    }

    // takes a copy of the samples, with the time of the first sample and the sample step
    public void set(float[] values, float start, float step) {
        // The clone keeps later changes to the caller's array out of this resampler.
        samples = values.clone();
        this.start = start;
        this.step = step;
    }

    // true once it holds samples to interpolate
    public boolean isReady() {
        return samples.length > 0 && step != 0f;
    }

    // the trace's value at time t, interpolated between the two nearest samples; 0 outside the trace
    public float valueAt(float t) {
        int n = samples.length;
        if (n < 1 || step == 0f) return 0f;
        double position = (t - start) / step;
        // Times past the last sample give 0, but exactly its time gives that sample. With 5
        // samples from 0 at step 2, t = 8 reads samples[4] and t = 8.1 reads 0.
        if (position < 0.0 || position > n - 1) return 0f;
        int i = (int) position;
        // A position of exactly n - 1 lands here, because samples[i + 1] would be past the end.
        if (i >= n - 1) return samples[n - 1];
        double fraction = position - i;
        return (float) (samples[i] + fraction * (samples[i + 1] - samples[i]));
    }

    // fills out with the trace's values at times t0, t0 + dt, t0 + 2 dt, ...
    public void resample(float[] out, float t0, float dt) {
        for (int k = 0; k < out.length; k++) {
            out[k] = valueAt(t0 + k * dt);
        }
    }
}

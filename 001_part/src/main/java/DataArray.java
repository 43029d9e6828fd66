/**
 * One trace's samples, with the time of the first sample and the sample step.
 */
public class DataArray {

    private float[] samples = new float[0];
    private float start = 0f;
    private float step = 1f;

    public int getLength() {
        return samples.length;
    }

    // copies the samples into dst (as many as fit)
    public void copyTo(float[] dst) {
        System.arraycopy(samples, 0, dst, 0, Math.min(dst.length, samples.length));
    }

    // keeps a copy of the first n samples of src
    public void setSamples(float[] src, int n) {
        samples = new float[n];
        System.arraycopy(src, 0, samples, 0, n);
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    // appends one sample
    public void add(float value) {
        float[] grown = new float[samples.length + 1];
        System.arraycopy(samples, 0, grown, 0, samples.length);
        grown[samples.length] = value;
        samples = grown;
    }

    // the largest absolute sample value (0 when there are no samples)
    public float getMaxAmplitude() {
        float max = 0f;
        for (float sample : samples) {
            max = Math.max(max, Math.abs(sample));
        }
        return max;
    }

    // the time range the samples cover, from the first sample to the last
    public Bounds getBounds() {
        Bounds bounds = new Bounds();
        if (samples.length > 0) {
            bounds.include(start);
            bounds.include(start + (samples.length - 1) * step);
        }
        return bounds;
    }

    // writes the samples, rounded to shorts, into dst (as many as fit) and returns the sum of all samples
    public float fillSamples(short[] dst) {
        float sum = 0f;
        for (int i = 0; i < samples.length; i++) {
            sum += samples[i];
            if (i < dst.length) {
                dst[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(samples[i])));
            }
        }
        return sum;
    }
}

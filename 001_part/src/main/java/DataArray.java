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
}

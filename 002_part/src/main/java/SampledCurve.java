/**
 * Holds a curve of evenly spaced float samples that begins at start and advances by step, and init
 * must run before computeSamples to allocate the array. computeSamples maps each sample time t to
 * sqrt(t² + (1000·offset/velocity)²) and reads the trace at that time by linear interpolation. A
 * sample stays zero when its mapped time is below a limit derived from the allowed stretch, or
 * when it falls outside the trace.
 */
public class SampledCurve
{
    protected float[] samples;
    
    public float getStep() {
        return this.step;
    }

    public float getStart() {
        return this.start;
    }

    public float[] getSamples() {
        return this.samples;
    }
    
    public double magnitudeLimit;
    public double phaseTerm;
    protected float start;
    protected float step;
    
    public void init(final int count, final float start, float step) throws Exception {
        try {
            // At least 10 samples and a step of at least 0.1 are kept, so a count of 3 still
            // allocates 10 samples.
            this.samples = new float[Math.max(10, count)];
            this.start = start;
            this.step = Math.max(0.1f, step);

            return;
        }
        catch (Exception obj) {
            ErrorLogger.log(obj);
            throw obj;
        }
    }
    
    public void computeSamples(final float velocity, final float[] trace, final float traceStart, final float sampleInterval, final float offset, final float stretchPercent) throws Exception {
    	int j = IdwPointLayer.loopGuard;
        try {
            final double stretch = 1.0 + 0.01 * stretchPercent;
            // With stretchPercent 25, offset 300 and velocity 2000, stretch is 1.25 and phaseTerm
            // is 300000/(2000·0.75) = 200. The squared offset term is then 22500 and
            // magnitudeLimit is sqrt(40000+22500) = 250, so only times of at least 200 pass the
            // check below. A stretchPercent of 0 or less makes the limit infinite or NaN, which
            // leaves every sample zero.
            this.phaseTerm = 1000.0 * offset / (velocity * Math.sqrt(stretch * stretch - 1.0));
            final double offsetTermSquared = 1.0E6 * (offset * offset) / (velocity * velocity);
            this.magnitudeLimit = Math.sqrt(this.phaseTerm * this.phaseTerm + offsetTermSquared);
            final double samplesPerUnit = 1.0 / sampleInterval;
            final int lastIndex = trace.length - 2;
            float time = this.start;
            int k = 0;
            while (true) {
                if (k >= this.samples.length) {
                    break;
                }
                this.samples[k] = 0.0f;
                final double moveoutTime = Math.sqrt(time * time + offsetTermSquared);
                if (moveoutTime >= this.magnitudeLimit) {
                    final double position = (moveoutTime - traceStart) * samplesPerUnit;
                    final int index = (int)position;
                    try {
                        if (index >= 0) {
                            // Capping index at length-2 keeps index+1 inside the trace; a position
                            // of 12.25 yields 0.75·trace[12] + 0.25·trace[13].
                            if (index <= lastIndex) {
                                final double fraction = position - index;
                                this.samples[k] = (float)((1.0 - fraction) * trace[index] + fraction * trace[index + 1]);
                            }
                        }
                    }
                    catch (Exception obj) {
                        throw obj;
                    }
                }
                time += this.step;
                ++k;
                if (j != 0) {
                    break;
                }
            }
            if (AppContext4.controlFlag) {
                ++j;
                IdwPointLayer.loopGuard = j;
            }
        }
        catch (Exception obj2) {
            ErrorLogger.log(obj2);
            throw obj2;
        }
    }
}

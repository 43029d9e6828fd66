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
    
    public void init(final int n, final float start, float max) throws Exception {
        try {
            this.samples = new float[Math.max(10, n)];
            this.start = start;
            this.step = Math.max(0.1f, max);

            return;
        }
        catch (Exception obj) {
            ErrorLogger.log(obj);
            throw obj;
        }
    }
    
    public void computeSamples(final float n, final float[] array, final float n2, final float n3, final float n4, final float n5) throws Exception {
    	int j = IdwPointLayer.loopGuard;
        try {
            final double n6 = 1.0 + 0.01 * n5;
            this.phaseTerm = 1000.0 * n4 / (n * Math.sqrt(n6 * n6 - 1.0));
            final double n7 = 1.0E6 * (n4 * n4) / (n * n);
            this.magnitudeLimit = Math.sqrt(this.phaseTerm * this.phaseTerm + n7);
            final double n8 = 1.0 / n3;
            final int n9 = array.length - 2;
            float start = this.start;
            int n10 = 0;
            while (true) {
                if (n10 >= this.samples.length) {
                    break;
                }
                this.samples[n10] = 0.0f;
                final double sqrt = Math.sqrt(start * start + n7);
                if (sqrt >= this.magnitudeLimit) {
                    final double n11 = (sqrt - n2) * n8;
                    final int n12 = (int)n11;
                    try {
                        if (n12 >= 0) {
                            if (n12 <= n9) {
                                final double n13 = n11 - n12;
                                this.samples[n10] = (float)((1.0 - n13) * array[n12] + n13 * array[n12 + 1]);
                            }
                        }
                    }
                    catch (Exception obj) {
                        throw obj;
                    }
                }
                start += this.step;
                ++n10;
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

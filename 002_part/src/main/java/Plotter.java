import java.util.ArrayList;

/**
 * A set of curves, each running linearly from its lower to its upper value over a time axis (start, step,
 * number of steps): keys are the times, values the curve's values at them.
 */
public class Plotter {

    /** the most points a curve holds */
    public static final int maxPoints = 2000;

    protected ArrayList<Curve> curves = new ArrayList<Curve>();

    /** makes count curves */
    public void setCount(int count) {
        try {
            curves.clear();
            for (int i = 0; i < count; i++) {
                curves.add(new Curve(this));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** the lower and the upper value of curve i */
    public void setRange(int i, double lower, double upper) {
        try {
            Curve curve = curves.get(i);
            curve.minScale = lower;
            curve.maxScale = upper;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** empties the curves' points */
    public void prepare() {
        for (Curve curve : curves) {
            curve.count = 0;
        }
    }

    /**
     * Fills each curve with up to steps points (at most maxPoints) for the records of a data set:
     * key = start + k * step, value from the curve's lower to its upper value, cut at limit.
     * xs/ys hold the same points for plotting (x: value, y: time). Nothing is computed for an empty data set.
     */
    public void compute(DataSet data, int recordCount, double limit, float start, float step, int steps) {
        try {
            if (data == null || recordCount < 1) {
                return;
            }
            int n = Math.min(steps, maxPoints);
            for (Curve curve : curves) {
                curve.count = 0;
                for (int k = 0; k < n; k++) {
                    double value = curve.minScale;
                    if (n > 1) {
                        value += (curve.maxScale - curve.minScale) * k / (n - 1);
                    }
                    if (value > limit) {
                        break;
                    }
                    double key = start + k * (double) step;
                    curve.keys[k] = key;
                    curve.values[k] = value;
                    curve.xs[k] = value;
                    curve.ys[k] = key;
                    curve.count = k + 1;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

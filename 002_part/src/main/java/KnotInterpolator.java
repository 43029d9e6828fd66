/**
 * The polynomial through the points (knots[i], values[i]) of the first `order` knots, evaluated at a knot:
 * order 2 is the line through the first two points (ExportTask, RegionQuery).
 */
public class KnotInterpolator {

    public int order = 2;
    public double[] knots = new double[8];
    public double[] values = new double[8];

    // the polynomial's value at knots[index] (Lagrange form over the first order points)
    public double evaluate(int index) {
        double x = knots[index];
        double sum = 0.0;
        for (int i = 0; i < order; i++) {
            double term = values[i];
            for (int j = 0; j < order; j++) {
                if (j != i) term *= (x - knots[j]) / (knots[i] - knots[j]);
            }
            sum += term;
        }
        return sum;
    }
}

/**
 * Ordinary kriging of scattered samples with a spherical variogram (nugget, sill, range), gridded and drawn as a
 * GridInterpolator layer: the kriged value replaces the inverse-distance value at every grid node.
 */
public class KrigingInterpolator extends GridInterpolator {
    /** the nugget: uncorrelated noise of the samples, filtered out of the estimates */
    protected double nugget = 0.0;
    /** the sill of the correlated part of the variogram */
    protected double sill = 1.0;
    /** the distance beyond which samples are uncorrelated */
    protected double range = 100.0;
    /** the dual kriging weights of the samples, from solve() */
    protected double[] weights;
    /** the constant term of the estimate (the Lagrange term of ordinary kriging), from solve() */
    protected double constant;

    public KrigingInterpolator() {
    }

    public void setParameters(double nugget, double sill, double range) {
        this.nugget = nugget;
        this.sill = sill;
        this.range = range;
        weights = null;
    }

    /**
     * Solves the kriging system for the samples and grids the estimates over the samples' extent widened by
     * margin on every side, one node every cellSize (as GridInterpolator.rebuildGrid); the grid stays empty when
     * the system cannot be solved (e.g. two samples at one place without a nugget).
     */
    public void computeGrid(double margin, double cellSize) {
        try {
            grid = null;
            solve();
            rebuildGrid(margin, cellSize);
        } catch (Exception e) {
            grid = null;
            ErrorLogger.log(e);
        }
    }

    /** the covariance of the correlated part at distance h: spherical, sill at 0, none from the range on */
    protected double covariance(double h) {
        if (h >= range) return 0.0;
        double r = h / range;
        return sill * (1.0 - 1.5 * r + 0.5 * r * r * r);
    }

    /** true when the samples have a known mean of zero (simple kriging); ordinary kriging estimates the mean */
    protected boolean zeroMean() {
        return false;
    }

    /**
     * Solves the dual kriging system: [C 1; 1' 0][w; c] = [v; 0] for ordinary kriging (C w = v for simple
     * kriging about zero), where C holds the covariances between the samples plus the nugget on the diagonal.
     */
    public void solve() throws Exception {
        weights = null;
        int n = xs.length;
        int size = zeroMean() ? n : n + 1;
        double[][] a = new double[size][size + 1];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                a[i][j] = covariance(Math.hypot(xs[i] - xs[j], ys[i] - ys[j]));
            }
            a[i][i] += nugget;
            a[i][size] = values[i];
            if (size > n) {
                a[i][n] = 1.0;
                a[n][i] = 1.0;
            }
        }
        double[] solution = gaussSolve(a);
        weights = new double[n];
        System.arraycopy(solution, 0, weights, 0, n);
        constant = (size > n) ? solution[n] : 0.0;
    }

    /** solves the augmented system a (size rows, last column the right side) by elimination with partial pivoting */
    protected static double[] gaussSolve(double[][] a) throws Exception {
        int size = a.length;
        for (int col = 0; col < size; col++) {
            int pivot = col;
            for (int row = col + 1; row < size; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) pivot = row;
            }
            if (Math.abs(a[pivot][col]) < 1e-300) throw new Exception("singular kriging system");
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            for (int row = col + 1; row < size; row++) {
                double factor = a[row][col] / a[col][col];
                if (factor == 0.0) continue;
                for (int k = col; k <= size; k++) {
                    a[row][k] -= factor * a[col][k];
                }
            }
        }
        double[] x = new double[size];
        for (int row = size - 1; row >= 0; row--) {
            double sum = a[row][size];
            for (int k = row + 1; k < size; k++) {
                sum -= a[row][k] * x[k];
            }
            x[row] = sum / a[row][row];
        }
        return x;
    }

    /** the kriged estimate at (x, y) (after solve()) */
    @Override
    public double interpolate(double x, double y) {
        double sum = constant;
        for (int i = 0; i < weights.length; i++) {
            sum += weights[i] * covariance(Math.hypot(x - xs[i], y - ys[i]));
        }
        return sum;
    }
}

/**
 * Kriging of scattered samples with a Gaussian variogram, evaluated at any point or gridded and drawn as a map
 * layer. With normalized set the samples are taken as having a mean of zero (simple kriging), else the mean is
 * estimated with them (ordinary kriging).
 */
public class GaussianVariogram extends KrigingInterpolator {
    /** the layer is drawn */
    public boolean enabled = false;
    /** the sample values have a mean of zero (simple kriging) */
    public boolean normalized = false;

    public GaussianVariogram() {
        range = 0.0;
    }

    /** a variogram gridded on this lattice: nodes at origin + i * cellSize, columns x rows of them */
    public GaussianVariogram(double originX, double originY, double cellSize, int columns, int rows) {
        this();
        this.originX = originX;
        this.originY = originY;
        this.cellSize = cellSize;
        this.grid = new double[columns][rows];
    }

    /**
     * Sets the variogram (sill, and the practical range at which 95 % of the sill is reached; when smoothed a
     * nugget of 1 % of the sill makes the estimates smooth the samples instead of honouring each one) and solves
     * the kriging system; a lattice the variogram has is filled with the estimates.
     */
    public void fit(double sill, double range, boolean smoothed) throws Exception {
        setParameters(smoothed ? 0.01 * sill : 0.0, sill, range);
        solve();
        if (grid == null) return;
        dirty = true;
        bounds.reset();
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                grid[i][j] = interpolate(originX + i * cellSize, originY + j * cellSize);
                bounds.include(grid[i][j]);
            }
        }
    }

    /**
     * Grids the estimates over the samples' extent widened by margin on every side, one node every cellSize.
     * Without an earlier fit() the variogram is fitted to the samples first: their variance as the sill, half the
     * diagonal of their extent as the range.
     */
    public void computeGrid(double margin, double cellSize, boolean smoothed) {
        try {
            grid = null;
            if (range <= 0.0) {
                Bounds x = new Bounds();
                Bounds y = new Bounds();
                Bounds v = new Bounds();
                for (int i = 0; i < xs.length; i++) {
                    x.include(xs[i]);
                    y.include(ys[i]);
                    v.include(values[i]);
                }
                double variance = v.getStdDev() * v.getStdDev();
                fit(variance > 0.0 ? variance : 1.0, 0.5 * Math.hypot(x.getExtent(), y.getExtent()), smoothed);
            } else {
                fit(sill, range, smoothed);
            }
            rebuildGrid(margin, cellSize);
        } catch (Exception e) {
            grid = null;
            ErrorLogger.log(e);
        }
    }

    /** the Gaussian covariance of the correlated part: sill * exp(-3 (h / range)^2) */
    @Override
    protected double covariance(double h) {
        double r = h / range;
        return sill * Math.exp(-3.0 * r * r);
    }

    @Override
    protected boolean zeroMean() {
        return normalized;
    }

    @Override
    public boolean isAvailable(int layer) {
        return enabled;
    }

    @Override
    public void apply(Painter painter, int layer) {
        if (enabled) super.apply(painter, layer);
    }
}

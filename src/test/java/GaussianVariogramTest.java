import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GaussianVariogramTest {

    // normalized (mean zero, simple kriging): one sample v gives v * exp(-3 (h / range)^2) at distance h;
    // smoothed, the 1 % nugget gives v / 1.01 at the sample
    @Test
    void simpleKrigingOfNormalizedSamples() throws Exception {
        GaussianVariogram g = new GaussianVariogram();
        g.setSamples(new double[] { 0 }, new double[] { 0 }, new double[] { 4 });
        g.normalized = true;
        g.fit(2000, 200, false);
        // At h = 100 and range 200: 4 × exp(−0.75) ≈ 1.889.
        assertEquals(4 * Math.exp(-3 * 0.25), g.interpolate(100, 0), 1e-9);
        g.fit(2000, 200, true);
        // At the sample itself: 4 / 1.01 ≈ 3.960.
        assertEquals(4 / 1.01, g.interpolate(0, 0), 1e-9);
    }

    // not normalized (ordinary kriging): far from two samples the estimate is their mean
    @Test
    void ordinaryKrigingTendsToTheMean() throws Exception {
        GaussianVariogram g = new GaussianVariogram();
        g.setSamples(new double[] { 0, 100 }, new double[] { 0, 0 }, new double[] { 10, 20 });
        g.fit(1, 200, false);
        // Without smoothing, ordinary kriging returns the sample's value exactly.
        assertEquals(10.0, g.interpolate(0, 0), 1e-6);
        // 5000 is far past the range of 200, so the estimate is the mean of 10 and 20.
        assertEquals(15.0, g.interpolate(5000, 0), 1e-9);
    }

    // a lattice spec (as TileGrid.toSpec builds it) is filled by fit(); without fit, computeGrid fits the samples
    @Test
    void fillsItsLatticeOrFitsItselfWhenGridded() throws Exception {
        // grid[0][0] and grid[1][0] fall on the samples at x = 0 and x = 100, so fit() fills them
        // with the sample values.
        GaussianVariogram spec = new GaussianVariogram(0, 0, 100, 2, 1);
        spec.setSamples(new double[] { 0, 100 }, new double[] { 0, 0 }, new double[] { 10, 20 });
        spec.fit(1, 200, false);
        assertEquals(10.0, spec.grid[0][0], 1e-6);
        assertEquals(20.0, spec.grid[1][0], 1e-6);

        GaussianVariogram g = new GaussianVariogram();
        g.setSamples(new double[] { 0, 100 }, new double[] { 0, 0 }, new double[] { 10, 20 });
        g.computeGrid(100, 50, false);
        // The range is the second argument, 50. The sill is the variance of 10 and 20: mean 15,
        // deviations ±5, giving 25.
        assertEquals(50.0, g.range, 1e-9);
        assertEquals(25.0, g.sill, 1e-9);
        assertEquals(20.0, g.grid[4][2], 1e-6);
    }

    // only an enabled variogram draws its cells
    @Test
    void drawsOnlyWhenEnabled() throws Exception {
        GaussianVariogram g = new GaussianVariogram();
        g.setSamples(new double[] { 0, 100 }, new double[] { 0, 0 }, new double[] { 10, 20 });
        g.computeGrid(100, 50, false);
        // Disabled, no pixel differs from white.
        assertEquals(0, paintedPixels(g));
        g.enabled = true;
        assertTrue(paintedPixels(g) > 0);
    }

    static int paintedPixels(GaussianVariogram g) {
        ChartContext chart = new ChartContext();
        chart.setSize(100, 100);
        chart.addLayer(g, 0);
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        int count = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // Counts every pixel that is not pure white.
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) count++;
            }
        }
        return count;
    }
}

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KrigingInterpolatorTest {

    // samples 1 at (0,0) and 3 at (100,0), spherical sill 1, range 200: C(100) = 0.3125, so the weights are
    // -/+ 1/0.6875 and the mean term 2; at (25,0): 2 - (C(25) - C(75)) / 0.6875 = 2 - 0.349609375 / 0.6875
    static KrigingInterpolator twoSamples(double nugget) {
        KrigingInterpolator k = new KrigingInterpolator();
        k.setSamples(new double[] { 0, 100 }, new double[] { 0, 0 }, new double[] { 1, 3 });
        k.setParameters(nugget, 1, 200);
        return k;
    }

    @Test
    void krigesBetweenAndAwayFromTheSamples() throws Exception {
        KrigingInterpolator k = twoSamples(0);
        k.solve();
        assertEquals(2 - 0.349609375 / 0.6875, k.interpolate(25, 0), 1e-9);
        // Without a nugget, the value at a sample is that sample's value.
        assertEquals(1.0, k.interpolate(0, 0), 1e-9);
        // Beyond the range both covariances are 0, which leaves the mean term 2.
        assertEquals(2.0, k.interpolate(1000, 1000), 1e-9);
    }

    // a nugget of 1 smooths: at the first sample 2 - 0.6875 / (2 - 0.3125)
    @Test
    void theNuggetSmoothsTheSamples() throws Exception {
        KrigingInterpolator k = twoSamples(1);
        k.solve();
        assertEquals(2 - 0.6875 / 1.6875, k.interpolate(0, 0), 1e-9);
    }

    // nodes every 50 from 50 before to 50 after the samples: 5 x 3 nodes, the samples at (1,1) and (3,1)
    @Test
    void computeGridFillsNodesAroundTheSamples() {
        KrigingInterpolator k = twoSamples(0);
        k.computeGrid(50, 50);
        assertEquals(5, k.grid.length);
        assertEquals(3, k.grid[0].length);
        assertEquals(1.0, k.grid[1][1], 1e-9);
        assertEquals(3.0, k.grid[3][1], 1e-9);
    }

    @Test
    void twoSamplesAtOnePlaceWithoutNuggetLeaveNoGrid() {
        KrigingInterpolator k = new KrigingInterpolator();
        k.setSamples(new double[] { 5, 5, 50 }, new double[] { 5, 5, 0 }, new double[] { 1, 2, 3 });
        k.setParameters(0, 1, 200);
        k.computeGrid(50, 50);
        // Two samples at one place with no nugget give a singular system, so no grid is made.
        assertNull(k.grid);
    }
}

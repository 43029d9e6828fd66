/*
 * Checks PolyFitAccumulator, which collects (x, y) samples and, on solve(), fits y = intercept +
 * linearCoef·x + quadCoef·x². reset() clears the collected samples so that a new fit can be made.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PolyFitAccumulatorTest {

    // samples of y = 0.5 - 3x + 5x² give back its coefficients; evaluate(2) = 0.5 - 6 + 20
    @Test
    void fitsAQuadraticThroughItsSamples() {
        PolyFitAccumulator fit = new PolyFitAccumulator();
        // The six x values are exact samples of the parabola, so the fitted coefficients must
        // match to within 1e-6.
        for (double x : new double[] { -20, -3, 4, 7, 11, 19 }) {
            fit.addSample(x, 0.5 - 3 * x + 5 * x * x);
        }
        fit.solve();
        assertTrue(fit.solved);
        assertEquals(0.5, fit.intercept, 1e-6);
        assertEquals(-3.0, fit.linearCoef, 1e-6);
        assertEquals(5.0, fit.quadCoef, 1e-6);
        assertEquals(14.5, fit.evaluate(2), 1e-6);
    }

    @Test
    void resetForgetsTheSamples() {
        PolyFitAccumulator fit = new PolyFitAccumulator();
        fit.addSample(1, 1);
        fit.reset();
        for (double x : new double[] { 0, 1, 2 }) {
            fit.addSample(x, 2 * x);
        }
        fit.solve();
        assertEquals(3, fit.count);
        assertEquals(2.0, fit.linearCoef, 1e-9);
        assertEquals(0.0, fit.quadCoef, 1e-9);
    }
}

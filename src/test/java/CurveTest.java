/*
 * Tests that a curve computed by Plotter interpolates linearly between its points and returns
 * −9999 before the first key and at or past the last.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CurveTest {

    // a Plotter curve from 10 to 40 over keys 0, 10, 20, 30: linear between its points, -9999 outside
    @Test
    void interpolatesBetweenItsPoints() {
        Plotter plotter = new Plotter();
        plotter.setCount(1);
        plotter.setRange(0, 10, 40);
        DataSet data = new DataSet();
        data.newRecord();
        plotter.compute(data, 1, 1000, 0f, 10f, 4);
        Curve curve = plotter.curves.get(0);
        // Key 5 lies halfway between keys 0 (10) and 10 (20), giving 15.
        assertEquals(15.0, curve.interpolate(5), 1e-9);
        assertEquals(39.0, curve.interpolate(29), 1e-9);
        // Key 30 is the last key, yet it already counts as outside.
        assertEquals(-9999.0, curve.interpolate(30), 1e-9);
        assertEquals(-9999.0, curve.interpolate(-1), 1e-9);
    }
}

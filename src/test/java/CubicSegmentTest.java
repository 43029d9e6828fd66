import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CubicSegmentTest {

    // f(x) = 1 + 2x + 3x² + 4x³ on [0, 2]: f(2) = 1 + 4 + 12 + 32
    @Test
    void evaluatesTheCubicInsideItsRange() {
        CubicSegment segment = new CubicSegment(new Spline());
        segment.min = 0;
        segment.max = 2;
        segment.constantTerm = 1;
        segment.linearTerm = 2;
        segment.quadraticTerm = 3;
        segment.cubicTerm = 4;
        assertEquals(49.0, segment.evaluate(2), 1e-12);
        assertTrue(segment.isInRange(2));
        assertFalse(segment.isInRange(2.01));
        assertFalse(segment.isInRange(-0.01));
    }
}

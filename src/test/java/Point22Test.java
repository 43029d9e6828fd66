/*
 * Checks the point class's side test against a segment, its collinearity test, its 2D, 3D and
 * squared distances, its circumcenter, its ordering and its text form.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Point22Test {

    // against the segment (0,0)-(10,0)
    @Test
    void sideOfASegment() {
        Point22 a = new Point22(0, 0);
        Point22 b = new Point22(10, 0);
        assertEquals(Point22.LEFT, new Point22(5, 1).sideOf(a, b));
        assertEquals(Point22.RIGHT, new Point22(5, -1).sideOf(a, b));
        assertEquals(Point22.ON_SEGMENT, new Point22(5, 0).sideOf(a, b));
        assertEquals(Point22.BEHIND, new Point22(-1, 0).sideOf(a, b));
        assertEquals(Point22.BEYOND_END, new Point22(11, 0).sideOf(a, b));
        // A segment whose two ends coincide gives ERROR.
        assertEquals(Point22.ERROR, new Point22(1, 1).sideOf(a, a));
        // (20, 0) lies past b but on the same line, so it counts as collinear.
        assertTrue(new Point22(20, 0).isCollinear(a, b));
    }

    @Test
    void distancesCircumcenterAndOrder() {
        Point22 p = new Point22(0, 0, 0);
        Point22 q = new Point22(3, 4, 12);
        // For (3, 4, 12) the planar distance is 5, the spatial one is 13 since 9 + 16 + 144 = 169,
        // and the squared planar one is 25.
        assertEquals(5.0, p.distance2D(q), 1e-12);
        assertEquals(13.0, p.distance3D(q), 1e-12);
        assertEquals(25.0, p.distanceSquared(q), 1e-12);
        // The circumcenter of the right triangle (0,0), (2,0), (0,2) is the midpoint of its
        // hypotenuse, (1, 1).
        Point22 c = new Point22(0, 0).circumcenter(new Point22(2, 0), new Point22(0, 2));
        assertEquals(1.0, c.getX(), 1e-12);
        assertEquals(1.0, c.getY(), 1e-12);
        assertTrue(p.isBefore(q));
        assertTrue(q.isAfter(p));
        assertEquals("3.0 4.0 12.0", q.formatXYZ());
    }
}

/*
 * Checks that GeoRect puts its corners in order, unions rectangles, tests containment, and treats
 * the empty rectangle as contained by nothing and as neutral in a union.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GeoRectTest {

    @Test
    void unionAndContainment() {
        GeoRect a = new GeoRect(10, 0, 0, 5);   // corners given in any order
        assertEquals(0.0, a.getMinX(), 0);
        assertEquals(10.0, a.getWidth(), 0);
        // Corners (20, 8) and (15, 2) give x 15 to 20 and y 2 to 8.
        GeoRect b = new GeoRect(new Point22(20, 8), new Point22(15, 2));
        GeoRect both = a.union(b);
        assertEquals(20.0, both.getMax().getX(), 0);
        // The union runs from y 0 to 8, so its height is 8.
        assertEquals(8.0, both.getHeight(), 0);
        assertTrue(both.contains(a));
        // b reaches x 20, past a's right edge of 10.
        assertFalse(a.contains(b));
        GeoRect empty = new GeoRect();
        assertTrue(empty.isEmpty());
        assertFalse(both.contains(empty));
        // An empty rectangle adds nothing to a union, so the result keeps a's bounds.
        assertEquals(10.0, empty.union(a).getMaxX(), 0);
        assertEquals(10.0, new GeoRect(a).getMaxX(), 0);
    }
}

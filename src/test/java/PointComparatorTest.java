import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PointComparatorTest {

    static String sorted(int mode) {
        List<Point22> points = new ArrayList<Point22>(Arrays.asList(
                new Point22(1, 2), null, new Point22(0, 5), new Point22(1, 1)));
        points.sort(Point22.byAxis(mode));
        StringBuilder text = new StringBuilder();
        for (Point22 p : points) text.append(p == null ? "-" : (int) p.getX() + "" + (int) p.getY()).append(' ');
        return text.toString().trim();
    }

    // 0: x then y up; 1: both down; 2: y then x up; 3: both down; nulls last
    @Test
    void sortsByAxisWithNullsLast() {
        assertEquals("05 11 12 -", sorted(0));
        assertEquals("12 11 05 -", sorted(1));
        assertEquals("11 12 05 -", sorted(2));
        assertEquals("05 12 11 -", sorted(3));
    }
}

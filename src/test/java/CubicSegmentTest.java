/*
 * Tests a cubic segment evaluated from four coefficients within an inclusive [min, max] range. It
 * also tests a main-menu item that writes such a cubic of each primary-table elevation into a new
 * column. That item takes its coefficients and range from preferences, and marks values outside
 * the range as missing.
 */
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
        // 1 + 2·2 + 3·4 + 4·8 = 49.
        assertEquals(49.0, segment.evaluate(2), 1e-12);
        assertTrue(segment.isInRange(2));
        // Both ends of the range count as inside; just past either end does not.
        assertFalse(segment.isInRange(2.01));
        assertFalse(segment.isInRange(-0.01));
    }

    // the Main menu: the primary table's column cubic = 1 + 2 v³ of its elevations within 0..5
    @Test
    void theMainMenuWritesTheCubicOfAPrimaryTableColumnWithinItsRange() throws Exception {
        MainMenuTest.primary("(0, 0, 1), (0, 0, 2), (0, 0, 10)");
        Prefs.put("cubicA", 1.0);
        Prefs.put("cubicB", 0.0);
        Prefs.put("cubicD", 2.0);
        Prefs.put("cubicMin", 0.0);
        Prefs.put("cubicMax", 5.0);
        try {
            new MainMenu(new javax.swing.JMenuBar()).cubicItem.doClick();
            Table primary = MainMenuTest.app().getPrimaryTable();
            int cubic = primary.indexOfColumn("cubic");
            // With 1 + 2v³: v = 1 gives 3 and v = 2 gives 17; v = 10 lies outside 0..5 and is left
            // missing.
            assertEquals(3.0, primary.getDouble(0, cubic), 1e-9);
            assertEquals(17.0, primary.getDouble(1, cubic), 1e-9);
            assertTrue(primary.isMissing(2, cubic));
        } finally {
            // Removes the preferences and resets the primary table, even when an assertion fails.
            for (String key : new String[] { "cubicA", "cubicB", "cubicD", "cubicMin", "cubicMax" }) Prefs.node.remove(key);
            MainMenuTest.primary(null);
        }
    }
}

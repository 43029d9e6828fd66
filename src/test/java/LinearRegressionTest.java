import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LinearRegressionTest {

    @Test
    void fitsALineAndProjectsOntoIt() {
        LinearRegression r = new LinearRegression();
        // The three points lie exactly on y = 2x + 1, so the fit has no residual and slope 2 and
        // intercept 1 match to 1e-12.
        r.accumulate(0, 1);
        r.accumulate(1, 3);
        r.accumulate(2, 5);
        assertTrue(r.fit());
        assertTrue(r.isValid());
        assertEquals(2.0, r.slope, 1e-12);
        assertEquals(1.0, r.intercept, 1e-12);
        // (2, 0) onto y = 2x + 1: foot (0, 1), at distance 0 along the line from x = 0
        r.project(2, 0);
        assertEquals(0.0, r.projectedX, 1e-12);
        assertEquals(1.0, r.projectedY, 1e-12);
    }

    // fewer than two points or all at one x give no line
    @Test
    void needsTwoDistinctX() {
        LinearRegression r = new LinearRegression();
        r.accumulate(1, 1);
        // One point alone gives no line, and a second point at the same x still gives none.
        assertFalse(r.fit());
        r.accumulate(1, 2);
        assertFalse(r.fit());
        r.reset();
        assertEquals(0, r.count);
        assertFalse(r.isValid());
    }

    // the Main menu fits y = 1 + 2x to the primary table's points and lists each with its distance along the line
    @Test
    void theMainMenuListsThePrimaryTablesPointsAlongTheirLine() throws Exception {
        MainMenuTest.primary("(0, 1, 5), (1, 3, 5), (2, 5, 5)");
        try {
            new MainMenu(new javax.swing.JMenuBar()).lineItem.doClick();
            javax.swing.table.TableModel list = MainMenuTest.listed("along the line");
            assertEquals(3, list.getRowCount());
            // Row 2 is (2, 5), so its line y is 5. Its distance along the line from x = 0 is
            // sqrt(2² + 4²) = 2√5.
            assertEquals(5.0, MainMenuTest.number(list, 2, "line y"), 1e-9);
            assertEquals(2 * Math.sqrt(5), MainMenuTest.number(list, 2, "along the line"), 1e-9);
        } finally {
            // Dropping the table again keeps these points from reaching other tests.
            MainMenuTest.primary(null);
        }
    }
}

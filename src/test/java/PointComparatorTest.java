/*
 * Sorts three points and a null with each of the four axis orders and checks the result. It then
 * checks that the map menu lists the primary table's points in the order stored in the
 * preferences.
 */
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
        // Each point prints as its x and y digits, e.g. (0, 5) as "05", and null as "-".
        for (Point22 p : points) text.append(p == null ? "-" : (int) p.getX() + "" + (int) p.getY()).append(' ');
        return text.toString().trim();
    }

    // 0: x then y up; 1: both down; 2: y then x up; 3: both down; nulls last
    @Test
    void sortsByAxisWithNullsLast() {
        assertEquals("05 11 12 -", sorted(0));
        assertEquals("12 11 05 -", sorted(1));
        // By y first, (1,1) with y 1 leads and (0,5) with y 5 comes last. Mode 3 reverses that to
        // "05 12 11".
        assertEquals("11 12 05 -", sorted(2));
        assertEquals("05 12 11 -", sorted(3));
    }

	// the Map menu lists the primary table's points by y, then x, both down (order 3)
	@Test
	void theMapMenuListsThePointsOfThePrimaryTableInTheOrderOfThePreferences() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE, \"elevation\" DOUBLE);"
				+ "INSERT INTO \"primary\" VALUES (5, 1, 10), (0, 2, 20), (5, 0, 30)");
		// Clearing the held tables makes the menu read the primary table just created.
		app.tables.clear();
		Prefs.put("pointOrder", 3);
		try {
			MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.pointOrderItem, 0, ""));
			javax.swing.table.TableModel list = ToolsMenuTest.view(javax.swing.JTable.class).getModel();
			// Sorting y down gives (0, 2), then (5, 1), then (5, 0). So rows 0, 2 and 1 of the
			// third column read 20, 30 and 10.
			assertEquals("20.0 30.0 10.0", list.getValueAt(0, 2) + " " + list.getValueAt(2, 2) + " " + list.getValueAt(1, 2));
		} finally {
			// The order preference and the table go again even when an assertion fails.
			Prefs.node.remove("pointOrder");
			app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"");
			app.tables.clear();
		}
	}
}

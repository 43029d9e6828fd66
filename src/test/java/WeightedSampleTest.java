/*
 * Checks WeightedSample's copy and text form, and that the Map menu's point-order item lists the
 * rows of the database table "primary" in a JTable.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WeightedSampleTest {

    // the text shows the point, the value and its rounded square root
    @Test
    void textShowsPointValueAndRoot() {
        WeightedSample sample = new WeightedSample(new Point22(1, 2, 3), 16);
        WeightedSample copy = new WeightedSample(sample);
        // The copy shares the source point rather than copying it.
        assertSame(sample.getSource(), copy.getSource());
        String text = copy.toString();
        // The coordinates 1, 2, 3 print as 1.0, 2.0, 3.0 with no separator; the text ends with the
        // value 16.0 followed by its root 4.
        assertTrue(text.startsWith("1.02.03.0"), text);
        assertTrue(text.endsWith("16.04"), text);
    }

	// the Map menu lists the primary table's points with their elevations, by x then y (the default order)
	@Test
	void theMapMenuListsThePointsOfThePrimaryTableWithTheirValues() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE, \"elevation\" DOUBLE);"
				+ "INSERT INTO \"primary\" VALUES (5, 1, 10), (0, 2, 20), (5, 0, 30)");
		// The tables map is emptied before and after so entries left by other tests do not stand
		// in for this table.
		app.tables.clear();
		try {
			MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.pointOrderItem, 0, ""));
			javax.swing.table.TableModel list = ToolsMenuTest.view(javax.swing.JTable.class).getModel();
			// Sorted by x then y, the rows are (0, 2), (5, 0), (5, 1); only the first two are
			// checked.
			assertEquals(3, list.getRowCount());
			assertEquals("0.0 2.0 20.0", list.getValueAt(0, 0) + " " + list.getValueAt(0, 1) + " " + list.getValueAt(0, 2));
			assertEquals("5.0 0.0 30.0", list.getValueAt(1, 0) + " " + list.getValueAt(1, 1) + " " + list.getValueAt(1, 2));
		} finally {
			app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"");
			app.tables.clear();
		}
	}
}

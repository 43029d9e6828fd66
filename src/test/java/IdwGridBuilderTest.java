/*
 * Checks IdwGridBuilder, which spreads the points of a table onto a weight grid and an
 * inverse-distance value grid over the data bounds plus a margin. In the tests, each point's
 * weight at a node is 1000·s² / (s² + d²), where s is the grid step and d the distance. The Map
 * menu test drives the same gridding on the project grid through the menu action, then again with
 * a larger y step.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IdwGridBuilderTest {

	@Test
	void theGridsHoldTheSummedWeightsAndTheWeightedMeanOverTheBoundsAndMargin() throws Exception {
		Table table = new ArrayDataTable();
		int x = table.addColumn("x", ColumnType.Double);
		int y = table.addColumn("y", ColumnType.Double);
		int v = table.addColumn("v", ColumnType.Double);
		double[][] rows = { { 0, 0, 1 }, { 100, 0, 3 } };
		for (double[] r : rows) {
			int row = table.addRow();
			table.setDouble(row, x, r[0]);
			table.setDouble(row, y, r[1]);
			table.setDouble(row, v, r[2]);
		}
		Bounds bx = new Bounds();
		bx.include(0);
		bx.include(100);
		Bounds by = new Bounds();
		by.include(0);
		// Step 10 and margin 20: the grid runs from -20 to 120 along x and from -20 to 20 along y.
		IdwGridBuilder builder = new IdwGridBuilder(table, "x", "y", "v", bx, by, 10, 20);
		assertEquals(14, builder.valueGrid.getRowCount()); // (100 + 2 * 20) / 10
		// Along y the span is 0 plus 2 × 20, giving 40 / 10 = 4.
		assertEquals(4, builder.valueGrid.getColumnCount());
		double near = 1000.0, far = 1000.0 * 100 / (100 + 10000); // weights at the first point's node (-20 + 2 * 10)
		// Node [2][2] is at (0, 0), on the first point. That point weighs 1000 there, and the
		// point 100 away weighs 1000 × 100 / 10100.
		assertEquals(near + far, builder.weightGrid.getValues()[2][2], 0.01);
		assertEquals((near + 3 * far) / (near + far), builder.valueGrid.getValues()[2][2], 1e-4);
		// Row 7 is at x 50, the same distance from both points, so the mean is (1 + 3) / 2.
		assertEquals(2.0, builder.valueGrid.getValues()[7][2], 1e-4); // midway
	}

	// the Map menu: the primary table's elevations 1 at (0,0) and 3 at (100,0), distance-weighted onto the project grid (cells 25 from 0)
	@Test
	void theMapMenuGridsTheElevationsOfThePrimaryTableByDistance() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE, \"elevation\" DOUBLE);"
				+ "INSERT INTO \"primary\" VALUES (0, 0, 1), (100, 0, 3)");
		app.tables.clear();
		// The grid is cleared before each menu run and in finally, so no earlier grid carries into
		// the result.
		app.grid = null;
		try {
			MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.idwGridItem, 0, ""));
			float[][] cells = app.getGrid().getValues();
			assertEquals(2.0, cells[2][0], 1e-4); // midway
			double far = 1000.0 * 625 / (625 + 10000); // weight of the other point at a point's own cell
			// At its own cell, the point holding 1 weighs 1000 and the point holding 3 weighs 1000
			// × 625 / 10625.
			assertEquals((1000 + 3 * far) / (1000 + far), cells[0][0], 1e-4);
			// cells 50 along y: the cell at y 50 takes the mean at y 50
			Prefs.put("gridStepY", 50.0);
			app.grid = null;
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.idwGridItem, 0, ""));
			// The cell at y 50 is 50 from (0, 0) and √12500 from (100, 0). The factor stays 625
			// when only the y step changes.
			double near = 625000.0 / (625 + 2500), other = 625000.0 / (625 + 12500);
			assertEquals((near + 3 * other) / (near + other), app.getGrid().getValues()[0][1], 1e-4);
		} finally {
			// Removing the preference restores the default y step for later tests.
			Prefs.node.remove("gridStepY");
			app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"");
			app.tables.clear();
			app.grid = null;
		}
	}
}

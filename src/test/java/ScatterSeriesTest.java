/*
 * Builds scatter layers from small tables or from generated points and paints them with the
 * AxisPainterTest helpers. It checks the pixels of pale dots and of coloured squares, and checks
 * the bounds that connect widens to fit the points. A table with only an x column must give no
 * points and leave the bounds invalid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ScatterSeriesTest {

	// a table of these columns, one row per array of values
	static Table table(String[] columns, double[]... rows) throws Exception {
		ArrayDataTable table = new ArrayDataTable();
		for (String column : columns) table.addColumn(column, ColumnType.Double);
		for (double[] values : rows) {
			int row = table.addRow();
			for (int col = 0; col < values.length; col++) table.setDouble(row, col, values[col]);
		}
		return table;
	}

	@Test
	void drawsThePointsOfATableAsPaleDotsAndFitsTheChartToThem() throws Exception {
		ScatterSeries points = new ScatterSeries(new PointTable(table(new String[] { "id", "x", "y" },
				new double[] { 1, 5, 5 }, new double[] { 2, 9, 1 })));
		BufferedImage image = AxisPainterTest.chart(points);
		// The chart helper maps x = 5, y = 5 to pixel (100, 50).
		Color dot = new Color(image.getRGB(100, 50)); // x = 5, y = 5
		assertEquals(255, dot.getRed());
		// Full red with green between 170 and 195 is the pale dot colour.
		assertTrue(dot.getGreen() > 170 && dot.getGreen() < 195);
		// Ten pixels below the dot is still white, so the dot is small.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(100, 60));
		Bounds x = new Bounds();
		Bounds y = new Bounds();
		// Connect widens the bounds to the points: x reaches 9 and y goes down to 1, both from the
		// row (2, 9, 1).
		points.connect(x, y, 0);
		assertEquals(9, x.getMax());
		assertEquals(1, y.getMin());
	}

	@Test
	void colouredSquaresShowTheValuesOfThePointsOnTheColourAxis() {
		// points (0, 0), (1, 2), (2, 4) of values 0, 1, 2: blue to red
		ChartContext chart = new ChartContext();
		chart.addLayer(ScatterSeries.create(3), 0);
		BufferedImage image = AxisPainterTest.paint(chart, 100, 100);
		// Blue lies in the 3-by-3 bottom-left corner, where the lowest value is, and red lies in
		// the top-right corner, where the highest value is.
		assertTrue(AxisPainterTest.hasColor(image, Color.BLUE, 0, 3, 97, 100));
		assertTrue(AxisPainterTest.hasColor(image, Color.RED, 97, 100, 0, 3));
		ScatterSeries plain = ScatterSeries.create(3);
		// With outlined off, no red pixel may appear anywhere in the 100 by 100 image.
		plain.outlined = false;
		// Clearing drops the first layer, so only the plain series is painted.
		chart.clear();
		chart.addLayer(plain, 0);
		assertFalse(AxisPainterTest.hasColor(AxisPainterTest.paint(chart, 100, 100), Color.RED, 0, 100, 0, 100));
	}

	@Test
	void aTableWithoutCoordinatesGivesNoPoints() throws Exception {
		ScatterSeries none = new ScatterSeries(new PointTable(table(new String[] { "x" }, new double[] { 5 })));
		assertFalse(none.hasPoints());
		Bounds x = new Bounds();
		none.connect(x, new Bounds(), 0);
		assertFalse(x.isValid());
	}
}

/*
 * Exercises KernelRegressionPlot, which reads the "primary" and "secondary" tables from the shared
 * AppContext4, computes distance-weighted layer lines and value bands along a line, then connects
 * bounds and paints. The table builder gives two points whose averages at the middle of the line
 * are easy to work out by hand. Tests put tables into the shared context, so tearDown empties it
 * after each one.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KernelRegressionPlotTest {

	@AfterEach
	void tearDown() {
		// The table map belongs to the application singleton; without clearing it, one test's
		// tables would reach the next.
		AppContext4.getInstance().tables.clear();
	}

	// one layer (level1); points at x 0 and 100: surface elevation -10 / -30, layer base -50 / -70, values 1000 / 3000 and 2000 / 4000
	static Table table(double absorbance) throws Exception {
		// setDouble writes by column index, so each row array must follow the columns array
		// element for element.
		Table t = new ArrayDataTable();
		String[] columns = { "x", "y", "elevation", "column0", "column1", "secondaryColumn1", "level1", "absorbance" };
		for (String c : columns) t.addColumn(c, ColumnType.Double);
		double[][] rows = { { 0, 0, -10, 1000, 2000, -50, 1, absorbance }, { 100, 0, -30, 3000, 4000, -70, 1, absorbance } };
		for (double[] row : rows) {
			int r = t.addRow();
			for (int c = 0; c < row.length; c++) t.setDouble(r, c, row[c]);
		}
		return t;
	}

	static KernelRegressionPlot plot(double absorbance) throws Exception {
		AppContext4.getInstance().tables.put("primary", table(absorbance));
		AppContext4.getInstance().tables.put("secondary", table(absorbance));
		KernelRegressionPlot plot = new KernelRegressionPlot();
		// The line runs from (0,0) to (100,0); sample index 250 is taken as its middle in the
		// checks below.
		plot.computeSurface(0, 0, 100, 0, false, 10);
		return plot;
	}

	@Test
	void averagesTheLayersAlongTheLineByDistanceWeights() throws Exception {
		KernelRegressionPlot plot = plot(0);
		assertTrue(plot.ready);
		assertEquals(1, plot.seriesCount);
		// at the middle both points weigh the same
		assertEquals(2000, plot.colorValues[0][250], 20);
		assertEquals(3000, plot.colorValues[1][250], 20);
		// The surface line is the mean of -10 and -30, the layer base the mean of -50 and -70.
		assertEquals(-20, plot.lineValues[0][250], 0.2);
		assertEquals(-60, plot.lineValues[1][250], 0.2);
		// the limits lie around the (all negative) lines
		assertTrue(plot.maxLineValues[0] < -10 && plot.maxLineValues[0] > -11);
		assertTrue(plot.upperLimit < 0 && plot.upperLimit > plot.maxLineValues[0]);
		// The line after the last layer base lies on the lower limit, here at index 2 for one
		// layer.
		assertEquals(plot.lowerLimit, plot.lineValues[2][0], 1e-6);
	}

	@Test
	void correctsForTheBaselineWhenBothTablesHaveAbsorbance() throws Exception {
		KernelRegressionPlot plot = plot(5);
		assertTrue(plot.ready);
		// Absorbance set in both tables adds a series, and the second line at the middle lies at
		// -25 instead of the layer base -60.
		assertEquals(2, plot.seriesCount);
		assertEquals(-25, plot.lineValues[1][250], 0.2);
		assertEquals(2000, plot.colorValues[1][250], 20);
	}

	@Test
	void profilesEveryLayerOfAProjectWithEightLayersAndTheBaseline() throws Exception {
		for (String name : new String[] { "primary", "secondary" }) {
			Table t = table(5);
			// Layers 2 to 8 get their three columns set to -100 times the layer number, so layer 8
			// lies at -800 at both points; with the baseline series there are nine series, and
			// lineValues[9] holds that depth.
			for (int ser = 2; ser <= 8; ser++)
				for (String c : new String[] { "column", "secondaryColumn", "level" }) {
					int col = t.addColumn(c + ser, ColumnType.Double);
					for (int r = 0; r < 2; r++) t.setDouble(r, col, -100 * ser);
				}
			AppContext4.getInstance().tables.put(name, t);
		}
		KernelRegressionPlot plot = new KernelRegressionPlot();
		plot.computeSurface(0, 0, 100, 0, false, 10);
		assertTrue(plot.ready);
		assertEquals(9, plot.seriesCount);
		assertEquals(-800, plot.lineValues[9][250], 0.2);
	}

	@Test
	void drawsTheBandsOrOnlyTheLine() throws Exception {
		KernelRegressionPlot plot = plot(0);
		Bounds x = new Bounds(), y = new Bounds(), values = new Bounds();
		plot.connect(x, y, KernelRegressionPlot.TRACE_SERIES_ID);
		// The trace series gives no plot bounds; only the output series does, and its x range
		// starts at -5, left of the line start.
		assertFalse(x.isValid());
		plot.connect(x, y, KernelRegressionPlot.OUTPUT_SERIES_ID);
		plot.attach(values, KernelRegressionPlot.OUTPUT_SERIES_ID);
		assertEquals(-5, x.getMin(), 1e-6);
		assertEquals(plot.lowerLimit, y.getMin(), 1e-3);
		Painter painter = new Painter();
		// The view spans the connected bounds on a 100 by 100 image, so world coordinates map onto
		// pixels through getScaleY and getOffsetY.
		painter.lineWidth = 0;
		painter.model = new Axis(30);
		painter.model.setDataRange(values.getMin(), values.getMax());
		painter.view = new PlotView();
		painter.view.setPrimaryRange(x.getMin(), x.getMax());
		painter.view.setSecondaryRange(y.getMin(), y.getMax());
		painter.view.setSize(100, 100);
		painter.view.refresh();
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		painter.graphics = image.createGraphics();
		plot.apply(painter, KernelRegressionPlot.OUTPUT_SERIES_ID);
		// between the surface (-20) and the layer base (-60) at the middle: the band of series 0
		int row = (int) (-40 * painter.view.getScaleY() + painter.view.getOffsetY());
		assertNotEquals(Color.BLACK.getRGB(), image.getRGB(50, row));
		// At -5, above the surface, nothing is painted, so the pixel keeps the black of a new
		// TYPE_INT_RGB image.
		assertEquals(Color.BLACK.getRGB(), image.getRGB(50, (int) (-5 * painter.view.getScaleY() + painter.view.getOffsetY())));
		// the line itself on a map of the project (in the plot's line colour)
		plot.lineColor = Color.RED;
		// On this 0 to 100 by -50 to 50 view, the line from (0,0) to (100,0) crosses the middle
		// pixel (50,50).
		painter.view.setPrimaryRange(0, 100);
		painter.view.setSecondaryRange(-50, 50);
		painter.view.refresh();
		image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		painter.graphics = image.createGraphics();
		plot.apply(painter, KernelRegressionPlot.TRACE_SERIES_ID);
		assertEquals(Color.RED.getRGB(), image.getRGB(50, 50));
	}
}

/*
 * Paints the map of a PieOwner line-axis widget and checks its station marks and numbers by pixel
 * colour. widget(...) applies the axis direction before loading the points. map(...) sets the
 * chart's ranges so one world unit is one pixel, then paints an image exactly that size. Each test
 * points dataFolder at a temporary folder and removes it afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarkerRendererTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() {
		Prefs.put("dataFolder", dir.toString());
	}

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
	}

	// the line-axis widget with these points, its axis through (0, 0) in this direction, stations 100 apart
	static PieOwner widget(double direction, double[]... points) throws Exception {
		PieOwner widget = new PieOwner();
		widget.directionField.setText(Double.toString(direction));
		widget.applyButton.doClick();
		widget.setPoints(new PointTable(ScatterSeriesTest.table(new String[] { "x", "y" }, points)));
		return widget;
	}

	// the map at one pixel a unit over this range
	static BufferedImage map(PieOwner widget, double x0, double x1, double y0, double y1) {
		ChartContext chart = widget.map.getContext();
		chart.getSettings().setPrimaryRange(x0, x1);
		chart.getSettings().setSecondaryRange(y0, y1);
		// Cleared before painting so the ranges just set stay in force for the pixel checks.
		chart.fitPending = false;
		// The image is as wide and high as the ranges, for example -50..350 by -50..50 gives 400
		// by 100 pixels.
		return AxisPainterTest.paint(chart, (int) (x1 - x0), (int) (y1 - y0));
	}

	@Test
	void marksAndNumbersTheStationsThePointsReachAlongAnAxisAcross() throws Exception {
		// points at 0, 100 and 250 along x: stations 0 to 3
		PieOwner widget = widget(0, new double[] { 0, 0 }, new double[] { 100, 0 }, new double[] { 250, 0 });
		BufferedImage image = map(widget, -50, 350, -50, 50);
		for (int station = 0; station <= 3; station++) {
			// Station s lies at world x = 100 s, which is pixel column 50 + 100 s because the
			// range starts at -50. The mark is sampled 3 pixels right of it on row 53, and the
			// number is sought in the box 56..64 by 34..44 beside it.
			assertEquals(Color.BLACK.getRGB(), image.getRGB(50 + 100 * station + 3, 53), "station " + station);
			assertTrue(AxisPainterTest.hasColor(image, Color.BLACK, 56 + 100 * station, 64 + 100 * station, 34, 44));
		}
		// Column 100 is world x 50, halfway between stations 0 and 1, where nothing is drawn.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(100, 53));
	}

	@Test
	void marksTheStationsOfAnAxisUpTheMapButNoneOfAnObliqueAxis() throws Exception {
		PieOwner widget = widget(90, new double[] { 0, 0 }, new double[] { 0, 200 });
		// With y from -50 to 350, world y maps to row 350 - y, so station 2 at y = 200 lands on
		// row 150 and station 0 on row 350.
		BufferedImage image = map(widget, -50, 50, -50, 350);
		assertEquals(Color.BLACK.getRGB(), image.getRGB(53, 150 + 3)); // station 2 at y = 200
		assertEquals(Color.BLACK.getRGB(), image.getRGB(53, 350 + 3)); // station 0
		widget.directionField.setText("45");
		widget.applyButton.doClick();
		// At 45 degrees no black pixel appears anywhere in the first 100 columns of the 400 rows.
		assertFalse(AxisPainterTest.hasColor(map(widget, -50, 50, -50, 350), Color.BLACK, 0, 100, 0, 400));
	}
}

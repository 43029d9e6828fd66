import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Checks that GridInterpolator blends samples by distance, covers them with a grid that has a
 * margin, reports its x and value ranges, and paints cells in colours that follow their values. It
 * also checks that fewer than two samples give no grid.
 */
class GridInterpolatorTest {

	@Test
	void theGridCoversTheSamplesWithTheMarginAndBlendsThemByDistance() {
		GridInterpolator layer = new GridInterpolator();
		layer.setSamples(new double[] { 0, 10 }, new double[] { 0, 0 }, new double[] { 1, 3 });
		// Midway both samples are equally far, so the result is their mean of 2.
		assertEquals(2.0, layer.interpolate(5, 0), 1e-9);
		// Worked: (1 · 1 + 3 · 1/101) / (1 + 1/101) = (104/101) / (102/101) = 104/102.
		assertEquals(104.0 / 102.0, layer.interpolate(0, 0), 1e-9); // weights 1 and 1/101
		// The arguments here are the margin, 5, and the cell size, 1.
		layer.rebuildGrid(5, 1);
		Bounds x = new Bounds();
		Bounds y = new Bounds();
		layer.connect(x, y, 0);
		assertEquals(-5.0, x.getMin());
		// Samples span x 0 to 10, which with a margin of 5 gives -5 to 15; whole cells of 1 from
		// -5 reach 16.
		assertEquals(16.0, x.getMax()); // 21 cells of 1 from -5
		Bounds values = new Bounds();
		layer.attach(values, 0);
		// Every blended value lies strictly between the samples 1 and 3.
		assertTrue(values.getMin() > 1.0 && values.getMax() < 3.0);
	}

	@Test
	void theCellsArePaintedInTheColoursOfTheirValues() {
		GridInterpolator layer = new GridInterpolator();
		layer.setSamples(new double[] { 0, 10 }, new double[] { 0, 0 }, new double[] { 1, 3 });
		layer.buildGrid(0, -5, 10, 5, 1);
		ChartContext chart = new ChartContext();
		chart.setSize(100, 100);
		chart.addLayer(layer, 0);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		chart.paint(image.getGraphics());
		// The low side near x 0 and the high side near x 10 are painted in different colours.
		assertNotEquals(image.getRGB(10, 50), image.getRGB(90, 50));
	}

	@Test
	void fewerThanTwoSamplesGiveNoGrid() {
		GridInterpolator layer = new GridInterpolator();
		layer.setSamples(new double[] { 0 }, new double[] { 0 }, new double[] { 1 });
		layer.buildGrid(0, 0, 10, 10, 1);
		Bounds values = new Bounds();
		layer.attach(values, 0);
		// With a single sample no grid is built, so no value range is reported.
		assertFalse(values.isValid());
	}
}

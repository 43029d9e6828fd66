/*
 * Checks that a chart with a colour grid layer fits its view to the grid and paints cells in
 * colours that follow their values. Also checks that bounds attached to a grid take its value
 * range.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ColorGridLayerTest {

	@Test
	void theChartFitsTheGridAndColoursEachCellByItsValue() throws Exception {
		ColorGridLayer layer = new ColorGridLayer(new float[][] { { 0, 1 }, { 2, 3 } });
		// With cells 10 wide whose centres start at (5, 5), the 2 by 2 grid covers 0 to 20.
		layer.setOrigin(5, 5);
		layer.setCellSize(10, 10);
		ChartContext chart = new ChartContext();
		chart.setSize(100, 100);
		chart.addLayer(layer, 0);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		chart.paint(image.getGraphics());
		PlotView view = chart.getSettings();
		assertEquals(0.0, view.getMinX(), 1e-9); // cells 0..20 along both axes
		assertEquals(20.0, view.getMaxY(), 1e-9);
		// Data point (5, 5) is the centre of the cell with value 0, and it is turned into pixels
		// with the view's offset and scale.
		int low = image.getRGB((int) (view.getOffsetX() + 5 * view.getScaleX()), (int) (view.getOffsetY() + 5 * view.getScaleY()));
		// (15, 15) is the centre of the cell with value 3.
		int high = image.getRGB((int) (view.getOffsetX() + 15 * view.getScaleX()), (int) (view.getOffsetY() + 15 * view.getScaleY()));
		assertNotEquals(Color.white.getRGB(), low);
		// Cells with the values 0 and 3 are painted in different colours.
		assertNotEquals(low, high);
	}

	@Test
	void theValueRangeFollowsChangedCells() throws Exception {
		Grid grid = new Grid(0, 0, 1, 1, 2, 2);
		grid.getValues()[1][0] = 7f;
		Bounds values = new Bounds();
		grid.attach(values, 0);
		assertEquals(0.0, values.getMin());
		// The cell set to 7 makes 7 the maximum, and the other cells keep the minimum at 0.
		assertEquals(7.0, values.getMax());
	}
}

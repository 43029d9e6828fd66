/*
 * Tests AxisPainter by painting a ChartContext that holds it into an image and checking pixel
 * colours. chart() sets both axes to 0..10 on a 200 x 100 image. hasColor scans a rectangle for
 * one exact colour. By default only horizontal light-grey grid lines are drawn; vertical lines and
 * black left-hand labels appear when their flags are set.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

class AxisPainterTest {

	// paints the component at this size into a picture
	static BufferedImage paint(JComponent component, int width, int height) {
		component.setSize(width, height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		component.paint(g);
		g.dispose();
		return image;
	}

	// a chart of 200 x 100 pixels over x and y from 0 to 10 with this layer
	static BufferedImage chart(NodeLinker layer) {
		ChartContext chart = new ChartContext();
		chart.addLayer(layer, -9999);
		chart.getSettings().setPrimaryRange(0, 10);
		chart.getSettings().setSecondaryRange(0, 10);
		chart.fitPending = false;
		return paint(chart, 200, 100);
	}

	/**
	 * x1 and y1 are exclusive bounds of the scanned rectangle.
	 */
	static boolean hasColor(BufferedImage image, Color color, int x0, int x1, int y0, int y1) {
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (image.getRGB(x, y) == color.getRGB()) return true;
		return false;
	}

	@Test
	void drawsAHorizontalGridLineAtEveryRoundValue() {
		BufferedImage image = chart(new AxisPainter());
		// y from 0 to 10 over 100 rows, rising upward: y = 5 is row 100 - 5 * 10 = 50, and y = 5.5
		// is row 45.
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(150, 50)); // y = 5
		assertEquals(Color.WHITE.getRGB(), image.getRGB(150, 45)); // y = 5.5
		// x = 5 is column 5 * 200 / 10 = 100.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(100, 25)); // no vertical line at x = 5
		assertFalse(hasColor(image, Color.BLACK, 0, 200, 0, 100));
	}

	@Test
	void drawsVerticalLinesAndTheLeftValuesWhenAsked() {
		AxisPainter grid = new AxisPainter();
		grid.showVertical = true;
		grid.showLeftLabels = true;
		BufferedImage image = chart(grid);
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(100, 25));
		// The left labels put black pixels in the first 30 columns, and none appear in the last
		// 30.
		assertTrue(hasColor(image, Color.BLACK, 0, 30, 0, 100));
		assertFalse(hasColor(image, Color.BLACK, 170, 200, 0, 100));
	}
}

/*
 * Renders a line annotation off screen through a SceneBuilder and checks the image size limits,
 * the margin added around the layer's bounds and where the yellow line lands. A chart window's
 * snapshot button must give a picture 400 pixels wide with the black traces in it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SceneBuilderTest {

	@Test
	void drawsItsLayersOffScreenFittedToThemWithAMargin() {
		SceneBuilder builder = new SceneBuilder(5000, 100); // at most 2000, at least 300 pixels
		Selection line = new Selection();
		line.target = LineAnnotationTest.line(); // (2, 5) to (8, 5)
		line.index = 0;
		builder.renderer.getLayers().add(line);
		builder.drawFrame();
		BufferedImage image = builder.canvas.getImage();
		// A width of 5000 is capped at 2000, and a height of 100 is raised to 300.
		assertEquals(2000, image.getWidth());
		assertEquals(300, image.getHeight());
		// x from 1 to 9 (margin 1), y from 3 to 7 (margin 2): the line across the middle from x = 250
		assertEquals(1, builder.renderer.getPrimaryBounds().getMin());
		// The middle of the image, x = 5, y = 5, lies on the yellow line.
		assertEquals(Color.YELLOW.getRGB(), image.getRGB(1000, 150));
		// Column 240 is left of the line's start at 250, so it is not yellow.
		assertNotEquals(Color.YELLOW.getRGB(), image.getRGB(240, 150));
	}

	@Test
	void theSnapshotOfAChartWindowDrawsItsTracesAtTheChartsSize() {
		ChartWindow window = new ChartWindow();
		window.setData(BoardPanelTest.traces(3, 50));
		window.chart.setSize(400, 250);
		window.snapshotButton.doClick();
		BufferedImage image = window.picture.image;
		assertEquals(400, image.getWidth());
		// The picture is 300 high, not the chart's 250.
		assertEquals(300, image.getHeight());
		assertTrue(AxisPainterTest.hasColor(image, Color.BLACK, 0, 400, 0, 300));
	}
}

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class LineAnnotationTest {

	static LineAnnotation line() {
		LineAnnotation line = new LineAnnotation();
		line.startX = 2;
		line.startY = 5;
		line.endX = 8;
		line.endY = 5;
		line.enabled = true;
		return line;
	}

	@Test
	void drawsTheStartAndEndMarkersAndTheLineBetweenThem() {
		// x: 20 pixels a unit, y: 10 pixels a unit, y = 5 at row 50
		BufferedImage image = AxisPainterTest.chart(line());
		// x = 5, the middle of the line, is pixel 100 at 20 pixels a unit.
		assertEquals(Color.YELLOW.getRGB(), image.getRGB(100, 50));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(37, 47)); // a stroke of the cross at x = 2
		// x = 8 is pixel 160, and the top of the circle is 5 rows above the line.
		assertEquals(Color.GREEN.getRGB(), image.getRGB(160, 45)); // the top of the circle at x = 8
		assertEquals(Color.WHITE.getRGB(), image.getRGB(160, 47));
	}

	@Test
	void aDisabledLineDrawsNothingAndTakesNoRoom() {
		LineAnnotation line = line();
		line.enabled = false;
		assertFalse(AxisPainterTest.hasColor(AxisPainterTest.chart(line), Color.YELLOW, 0, 200, 0, 100));
		assertFalse(line.isAvailable(0));
		Bounds x = new Bounds();
		Bounds y = new Bounds();
		// A disabled line adds nothing to the bounds.
		line.connect(x, y, 0);
		assertFalse(x.isValid());
		line.enabled = true;
		line.connect(x, y, 0);
		assertEquals(2, x.getMin());
		assertEquals(8, x.getMax());
		assertEquals(5, y.getMax());
	}
}

/*
 * Adds one horizontal segment at y = 5 and checks that connect widens the x and y bounds to it. It
 * paints the overlay on a 100 by 100 view of 0 to 10 and checks pixels on and off the line. After
 * clearing, the bounds must stay invalid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SegmentOverlayTest {

	@Test
	void drawsItsSegmentsAndWidensTheBounds() {
		SegmentOverlay overlay = new SegmentOverlay();
		overlay.addSegment(0, 5, 10, 5);
		Bounds x = new Bounds(), y = new Bounds();
		overlay.connect(x, y, 0);
		assertEquals(10.0, x.getMax());
		assertEquals(5.0, y.getMin());

		PlotView view = new PlotView();
		view.setSize(100, 100);
		view.setPrimaryRange(0, 10);
		view.setSecondaryRange(0, 10);
		view.refresh();
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Painter painter = new Painter();
		painter.view = view;
		painter.graphics = image.createGraphics();
		painter.lineWidth = 0;
		overlay.apply(painter, 0);
		// Pixel (50, 50) is x = 5, y = 5 on the segment and has red in it.
		assertNotEquals(0, image.getRGB(50, 50) & 0xff0000);
		// Row 20 is y = 8, off the segment, and is still black.
		assertEquals(0, image.getRGB(50, 20) & 0xffffff);

		// With no segments, connect leaves the bounds invalid.
		overlay.clearSegments();
		Bounds empty = new Bounds();
		overlay.connect(empty, new Bounds(), 0);
		assertFalse(empty.isValid());
	}
}

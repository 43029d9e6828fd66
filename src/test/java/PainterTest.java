/*
 * Draws a line through a painter bound to a 100 by 100 plot view, with both ranges 0 to 10, and
 * checks the pixels it covers.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class PainterTest {

	@Test
	void drawLineDrawsBetweenTwoPointsGivenInValues() {
		PlotView view = new PlotView();
		view.setSize(100, 100);
		view.setPrimaryRange(0, 10);
		view.setSecondaryRange(0, 10);
		view.refresh();
		BufferedImage image = view.getImage();
		Painter painter = new Painter();
		painter.view = view;
		painter.graphics = (Graphics2D) image.getGraphics();
		painter.graphics.setColor(Color.BLACK);
		// Values (2, 3) to (8, 3) map to pixels x 20 to 80 on row 70. So (50, 70) and the start
		// point (20, 70) turn black, while (15, 70) and (50, 60) stay white.
		painter.drawLine(2, 3, 8, 3);
		assertEquals(Color.BLACK.getRGB(), image.getRGB(50, 70));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(20, 70));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(15, 70));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(50, 60));
	}
}

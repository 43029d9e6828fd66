/*
 * Builds a chain of layers for a plot view and checks what one render draws: the trace markers
 * over a grey grid, with values labelled at the left and at the right.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ChainBuilderTest {

	@Test
	void buildsAGraphOfTheTraceMarkersUnderAGridLabelledOnBothSides() {
		PlotView view = new PlotView();
		// A 200 by 100 view over 0..10 on both axes gives 20 pixels per unit across and 10 down.
		view.setSize(200, 100);
		view.setPrimaryRange(0, 10);
		view.setSecondaryRange(0, 10);
		view.refresh();
		ChainBuilder chain = new ChainBuilder(null, new Axis(10), view);
		// The settings layer comes first and the flags layer second, so the markers are drawn over
		// the grid.
		assertSame(chain.settings, chain.graph.getLayers().get(0).target);
		assertSame(chain.flags, chain.graph.getLayers().get(1).target);
		chain.settings.setModel(BoardPanelTest.traces(3, 10));
		chain.graph.render();
		BufferedImage image = view.getImage();
		assertTrue(AxisPainterTest.hasColor(image, Color.DARK_GRAY, 18, 23, 0, 6)); // the marker of trace 1 (x = 1)
		assertTrue(AxisPainterTest.hasColor(image, Color.BLACK, 0, 20, 0, 100)); // values at the left
		assertTrue(AxisPainterTest.hasColor(image, Color.BLACK, 180, 200, 0, 100)); // and at the right
		// y = 5 lands on pixel row 50, halfway down.
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(100, 50)); // the grid line of y = 5
	}
}

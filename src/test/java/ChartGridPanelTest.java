/*
 * Checks that the grid panel lays out only its visible panels, in equal heights, and that each
 * panel draws grid lines under its plot series.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ChartGridPanelTest {

	@Test
	void stacksTheVisiblePanelsWithEqualHeights() throws Exception {
		ChartGridPanel grid = new ChartGridPanel(3);
		grid.setSize(300, 300);
		SwingUtilities.invokeAndWait(() -> { }); // the resize's own layout runs first
		grid.setVisibleCount(2);
		// With two of three visible in 300 pixels, each gets 150, so the second starts at 150.
		assertEquals(new Rectangle(0, 150, 300, 150), grid.panels.get(1).getBounds());
		assertFalse(grid.panels.get(2).isVisible());
		grid.setVisibleCount(9);
		// A count of 9 is held to the 3 panels, each 100 high, so the third starts at 200.
		assertEquals(new Rectangle(0, 200, 300, 100), grid.panels.get(2).getBounds());
		assertEquals(Color.BLUE, grid.items.get(1).lineColor);
		// the grid lines under the section of the plot
		assertSame(grid.states.get(0), grid.panels.get(0).getContext().layers.get(0).target);
		assertEquals(KernelRegressionPlot.OUTPUT_SERIES_ID, grid.panels.get(0).getContext().layers.get(1).index);
	}

	@Test
	void setAllEnabledSwitchesTheGridLinesOfEveryPanel() {
		ChartGridPanel grid = new ChartGridPanel(2);
		grid.setAllEnabled(false);
		assertFalse(grid.states.get(0).showHorizontal);
		// Turning everything off clears the horizontal lines of each panel's state.
		assertFalse(grid.states.get(1).showHorizontal);
	}
}

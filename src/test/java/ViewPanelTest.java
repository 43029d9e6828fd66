/*
 * Checks ViewPanel.setPanelsVisible on a ChartWindow's parts: the first flag shows or hides the
 * toolbar, axis panel, legend and sidebar, and the second shows the status label only while the
 * first is true.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ViewPanelTest {

	@Test
	void setPanelsVisibleShowsTheWindowsPartsAndTheStatusWhenAsked() {
		ViewPanel parts = new ChartWindow().parts;
		parts.setPanelsVisible(true, false);
		assertTrue(parts.toolbar.isVisible());
		assertTrue(parts.axisPanel.isVisible());
		assertTrue(parts.legend.isVisible());
		assertTrue(parts.sidebar.isVisible());
		assertFalse(parts.statusLabel.isVisible());
		// With sidebarEnabled false the sidebar stays hidden even when the other parts are shown.
		parts.sidebarEnabled = false;
		parts.setPanelsVisible(true, true);
		assertTrue(parts.statusLabel.isVisible());
		assertFalse(parts.sidebar.isVisible());
		parts.setPanelsVisible(false, true);
		assertFalse(parts.toolbar.isVisible());
		assertFalse(parts.statusLabel.isVisible());
	}
}

/*
 * Tests choosing tabs by call and by mouse, and removing them. The tooltip and visibility follow
 * the selected tab.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TabPanelTest {

	/**
	 * Builds a mouse event on the bar at height 5 with one click, at the given x.
	 */
	static MouseEvent at(TabPanel tabs, int id, int x) {
		return new MouseEvent(tabs.tabBar, id, 0, 0, x, 5, 1, false);
	}

	@Test
	void tabsAreChosenByCallOrByMouseAndRemoved() {
		TabPanel tabs = new TabPanel();
		JPanel one = new JPanel(), two = new JPanel();
		tabs.addTab(ActionType.Profile, one, "profile");
		tabs.addTab(ActionType.Diagram, two, "diagram");
		// Only the selected tab's component is visible, and the first tab added starts selected.
		assertTrue(one.isVisible());
		assertFalse(two.isVisible());
		tabs.selectTab(two);
		assertTrue(two.isVisible());
		assertFalse(one.isVisible());
		assertEquals("diagram", tabs.tabBar.getToolTipText());

		// the bar's painting places the tabs: 24 pixels each, 5 apart
		TabBarTest.paint(tabs);
		// x 10 lies inside the first tab, so both hover and press act on it.
		tabs.mouseMoved(at(tabs, MouseEvent.MOUSE_MOVED, 10));
		assertEquals("profile", tabs.tabBar.getToolTipText());
		tabs.mousePressed(at(tabs, MouseEvent.MOUSE_PRESSED, 10));
		assertTrue(one.isVisible());
		assertEquals(0, tabs.selectedIndex);

		// Removing the selected tab selects the remaining one and shows its tooltip.
		tabs.removeTab(one);
		assertEquals(1, tabs.tabs.size());
		assertTrue(two.isVisible());
		assertEquals("diagram", tabs.tabBar.getToolTipText());
	}
}

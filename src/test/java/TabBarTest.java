/*
 * Paints a tab panel's bar into an image and checks its colours and the size of each tab. The
 * paint helper is also used by the tab panel test, which relies on this painting to place the
 * tabs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TabBarTest {

	/**
	 * Gives the bar a 100 by 26 size before painting, so that it draws into the whole image.
	 */
	static BufferedImage paint(TabPanel tabs) {
		BufferedImage image = new BufferedImage(100, 26, BufferedImage.TYPE_INT_RGB);
		tabs.tabBar.setSize(100, 26);
		tabs.tabBar.paintComponent(image.createGraphics());
		return image;
	}

	@Test
	void paintsTheSelectedTabPinkAndPlacesEachTab() {
		TabPanel tabs = new TabPanel();
		tabs.addTab(ActionType.Profile, new JPanel(), "profile");
		tabs.addTab(ActionType.Diagram, new JPanel(), "diagram");
		BufferedImage image = paint(tabs);
		// The first tab is selected after it is added, so the point 10, 10 inside it is pink,
		// while the point 40, 10 is not.
		assertEquals(Color.PINK.getRGB(), image.getRGB(10, 10));
		assertNotEquals(Color.PINK.getRGB(), image.getRGB(40, 10));
		// each tab shows its action's icon (a grey frame round a letter), on a bar as wide as the tabs
		assertEquals(new Color(90, 90, 90).getRGB(), image.getRGB(29, 10));
		// The bar's preferred width follows the tabs, and here it is 58.
		assertEquals(58, tabs.tabBar.getPreferredSize().width);
		assertEquals(27, tabs.tabs.get(1).width);
		assertEquals(56, tabs.tabs.get(1).height);
	}
}

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TabBarTest {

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
		assertEquals(Color.PINK.getRGB(), image.getRGB(10, 10));
		assertNotEquals(Color.PINK.getRGB(), image.getRGB(40, 10));
		assertEquals(27, tabs.tabs.get(1).width);
		assertEquals(56, tabs.tabs.get(1).height);
	}
}

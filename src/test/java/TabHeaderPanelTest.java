/*
 * Tests that a tab header shows its tab's title and a close button, and that the label follows
 * later changes to the title.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class TabHeaderPanelTest {

	@Test
	void theHeaderShowsItsTabsTitleAndACloseButton() {
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("first", new JPanel());
		TabHeaderPanel header = new TabHeaderPanel(tabs);
		tabs.setTabComponentAt(0, header);
		Component[] parts = header.getComponents();
		assertEquals("first", ((JLabel) parts[0]).getText());
		assertTrue(parts[1] instanceof TabCloseButton);
		// Renaming the tab updates the label that was already read from the header.
		tabs.setTitleAt(0, "renamed");
		assertEquals("renamed", ((JLabel) parts[0]).getText());
	}
}

/*
 * Tests that a tab's close button removes its own tab, and that the button shows a border while
 * the mouse is over it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class TabCloseButtonTest {

	@Test
	void pressingTheButtonClosesItsOwnTab() {
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("first", new JPanel());
		tabs.addTab("second", new JPanel());
		tabs.setTabComponentAt(0, new TabHeaderPanel(tabs));
		TabHeaderPanel header = new TabHeaderPanel(tabs);
		tabs.setTabComponentAt(1, header);
		// The second component of the header is the close button, as the header test also checks.
		TabCloseButton button = (TabCloseButton) header.getComponent(1);
		// the border shows while the mouse is over the button
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertTrue(button.isBorderPainted());
		// The button belongs to tab 1, so clicking it leaves only the tab titled first.
		button.doClick();
		assertEquals(1, tabs.getTabCount());
		assertEquals("first", tabs.getTitleAt(0));
	}
}

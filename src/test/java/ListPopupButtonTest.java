/*
 * Shows a ListPopupButton in a real frame and presses it. The test then searches the showing
 * windows for the popup menu that opened and clicks an item, checking that the popup lists the
 * stored preference values in order and that the chosen one reaches the listener.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ListPopupButtonTest {

	/**
	 * Depth-first search for the first showing JPopupMenu under a container; when a child's
	 * subtree holds one, the search runs on that child again to return it.
	 */
	static JPopupMenu find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JPopupMenu && child.isShowing()) return (JPopupMenu) child;
			if (child instanceof Container && find((Container) child) != null) return find((Container) child);
		}
		return null;
	}

	@Test
	void pressingPopsTheKeysValuesAndAPickReachesTheListener() throws Exception {
		// The popup's entries come from this preference list, which is cleared in finally so later
		// runs start empty.
		Prefs.getList("popupTestKey").addAll(List.of("alpha", "beta"));
		List<String> picked = new ArrayList<>();
		PopupSelectionListener listener = (button, value) -> picked.add(value);
		ListPopupButton button = new ListPopupButton("popupTestKey", "pick", listener);
		JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.add(button);
				frame.setSize(400, 400);
				frame.setVisible(true);
			});
			// The press is dispatched on the event thread, where Swing components expect to be
			// driven.
			SwingUtilities.invokeAndWait(() -> button.dispatchEvent(
					new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
			JPopupMenu popup = null;
			// A Swing popup can sit in its own window or inside an existing window's layered pane,
			// so each showing window is searched until a popup turns up.
			for (Window w : Window.getWindows()) {
				if (popup == null && w.isShowing()) popup = find(w);
			}
			assertNotNull(popup);
			assertEquals(2, popup.getComponentCount());
			PopupMenuItem second = (PopupMenuItem) popup.getComponent(1);
			assertEquals("beta", second.getText());
			SwingUtilities.invokeAndWait(second::doClick);
			assertEquals(List.of("beta"), picked);
		} finally {
			frame.dispose();
			Prefs.getList("popupTestKey").clear();
		}
	}
}

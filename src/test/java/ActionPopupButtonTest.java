/*
 * Opens the main frame, finds its ActionPopupButton in the menu bar and presses it. It then checks
 * that the popup has one JMenu per category from ActionRegistry.getCategories(false,
 * Mode.Interactive), in the same order, each with one ActionMenuItem per module of that category,
 * and that the first item is bound to and named after its module.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ActionPopupButtonTest {

	@Test
	void theMainWindowsModuleButtonOffersTheRegistrysShownCategoriesWithAnItemPerModule() throws Exception {
		JMenuBar bar = AppContext4.getInstance().openMainFrame().getJMenuBar();
		ActionPopupButton button = ToolsMenuTest.find(bar, ActionPopupButton.class);
		// The press runs on the Swing event thread with invokeAndWait, so the popup is built
		// before the assertions read it.
		SwingUtilities.invokeAndWait(() -> button.mousePressed(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
		ActionRegistry registry = ActionRegistry.getInstance();
		ArrayList<String> categories = registry.getCategories(false, Mode.Interactive);
		assertEquals(categories.size(), button.popupMenu.getComponentCount());
		for (int i = 0; i < categories.size(); i++) {
			JMenu category = (JMenu) button.popupMenu.getComponent(i);
			assertEquals(categories.get(i), category.getText());
			ArrayList<AbstractOptimizer> modules = registry.getByCategory(categories.get(i));
			assertEquals(modules.size(), category.getItemCount());
			ActionMenuItem item = (ActionMenuItem) category.getItem(0);
			assertSame(modules.get(0), item.source);
			assertEquals(modules.get(0).getName(), item.getText());
		}
		// Hides the popup the press opened, also on the event thread.
		SwingUtilities.invokeAndWait(() -> button.popupMenu.setVisible(false));
	}
}

/*
 * Checks that a key binding label falls back to the platform's key name when it is given no text
 * and keeps the three modifier toggles it was built with, and that the display menu's key bindings
 * item opens an internal frame whose table lists the bindings, with Escape in the first row.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class KeyLabelTest {

    @Test
    void aBindingWithoutTextShowsTheKeyNameAndKeepsItsModifierStates() {
        // With null text the label must equal KeyEvent.getKeyText for the key, so the expected
        // value comes from that same call rather than from a literal.
        KeyLabel key = new KeyLabel(KeyBindings.getInstance(), KeyEvent.VK_A, null, Toggle.On, Toggle.Off, Toggle.On);
        assertEquals(KeyEvent.getKeyText(KeyEvent.VK_A), key.label);
        assertEquals(Toggle.On, key.shiftState);
        assertEquals(Toggle.Off, key.ctrlState);
        assertEquals(Toggle.On, key.altState);
        assertEquals("pick", new KeyLabel(KeyBindings.getInstance(), KeyEvent.VK_P, "pick", Toggle.Off, Toggle.Off, Toggle.Off).label);
    }

    @Test
    void theDisplayMenuListsTheKeyBindings() throws Exception {
        DisplayModeMenu menu = new DisplayModeMenu(new javax.swing.JMenuBar());
        // invokeAndWait runs the click on the event thread and returns only after it finishes, so
        // the frame lookups that follow see whatever the click opened.
        javax.swing.SwingUtilities.invokeAndWait(menu.keyBindingsItem::doClick);
        javax.swing.JDesktopPane desktop = ToolsMenuTest.find(AppContext4.getInstance().openMainFrame().getContentPane(), javax.swing.JDesktopPane.class);
        javax.swing.JInternalFrame frame = java.util.Arrays.stream(desktop.getAllFrames()).filter(f -> f.getTitle().equals("Key bindings")).findFirst().get();
        javax.swing.JTable table = ToolsMenuTest.find(frame.getContentPane(), javax.swing.JTable.class);
        // The frame is disposed before the asserts, so it does not linger on the shared desktop if
        // one fails; the table's values can still be read afterwards.
        frame.dispose();
        // Escape over the trace chart, without shift, ctrl or alt
        assertEquals(KeyEvent.getKeyText(KeyEvent.VK_ESCAPE), table.getValueAt(0, 0));
        // Toggle states appear in the table as text, so they are compared as strings.
        assertEquals("Off", table.getValueAt(0, 1));
        assertEquals("Off", table.getValueAt(0, 3));
    }
}

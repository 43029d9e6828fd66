/*
 * Drives a KeyMouseState tool through a ChartContext. A mouse move turns pixels into chart values
 * without notifying anyone. Each key press reaches the tool through the chart's key listeners,
 * updates the key and modifier fields, and notifies the listeners once.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class KeyMouseStateTest {

    @Test
    void tracksTheMouseAndReportsKeysPressedOverTheChart() {
        KeyMouseState state = new KeyMouseState();
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        state.addListener(listener);
        ChartContext chart = new ChartContext();
        chart.getSettings().setSize(100, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 10);
        // A 100-pixel view over 0..10 gives 10 pixels a unit, and refresh applies the size and
        // ranges before any event is mapped.
        chart.getSettings().refresh();
        chart.addTool(state);
        // Pixel (30,40) maps to x = 30 / 10 = 3 and y = 10 - 40 / 10 = 6, because the y axis rises
        // upward.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, 30, 40, 0, false));
        assertEquals(3.0, state.mouseXValue, 1e-9);
        assertEquals(6.0, state.mouseYValue, 1e-9);
        assertEquals(0, calls[0]);
        // The key event is handed straight to the registered listeners instead of being
        // dispatched, so the chart needs no keyboard focus.
        KeyEvent escape = new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ESCAPE, (char) 27);
        for (KeyListener l : chart.getKeyListeners()) {
            l.keyPressed(escape);
        }
        assertTrue(state.escapePressed);
        assertTrue(state.shiftDown);
        assertEquals(KeyEvent.VK_ESCAPE, state.keyCode);
        assertEquals(1, calls[0]);
        // A second, different press clears escapePressed, so the flag reflects only the latest
        // key.
        KeyEvent a = new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
        for (KeyListener l : chart.getKeyListeners()) {
            l.keyPressed(a);
        }
        assertFalse(state.escapePressed);
        assertEquals('a', state.keyChar);
    }
}

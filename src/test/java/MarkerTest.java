/*
 * Checks that a Marker added to a chart notifies its listener only for a press of its button, and
 * stores the press position in world units and the modifier keys.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class MarkerTest {

    @Test
    void aPressOfItsButtonMarksTheDataPositionAndModifiers() {
        Marker marker = new Marker(1);
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        marker.addListener(listener);
        ChartContext chart = new ChartContext();
        chart.getSettings().setSize(200, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 5);
        chart.getSettings().refresh();
        chart.addTool(marker);
        // The chart is 200 by 100 pixels over 0..10 by 0..5, so pixel (100, 50) is world (5, 2.5).
        // This button 3 press is ignored and leaves the count at zero.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, 100, 50, 1, false, MouseEvent.BUTTON3));
        assertEquals(0, calls[0]);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, 100, 50, 1, false, MouseEvent.BUTTON1));
        // The button 1 press at the same pixel gives the world point and the ctrl flag from
        // CTRL_DOWN_MASK, with shift left false.
        assertEquals(5.0, marker.startX, 1e-9);
        assertEquals(2.5, marker.startY, 1e-9);
        assertTrue(marker.ctrlDown);
        assertFalse(marker.shiftDown);
        assertEquals(1, calls[0]);
    }
}

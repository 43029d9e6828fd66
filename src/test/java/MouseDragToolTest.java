/*
 * Checks that MouseDragTool follows only drags of its button and reports positions in world units
 * along with the shift state. Checks too that a ChartWindow tracks drags of the middle button.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class MouseDragToolTest {

    @Test
    void followsADragWithItsButtonInWorldCoordinates() {
        MouseDragTool tool = new MouseDragTool();
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        tool.addListener(listener);
        ChartContext chart = new ChartContext();
        // 100 by 100 pixels over 0..10 by 0..10 is ten pixels per unit.
        chart.getSettings().setSize(100, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 10);
        chart.getSettings().refresh();
        chart.addTool(tool);
        // The bare tool ignores a button 2 press.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON2));
        assertFalse(tool.dragging);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        // The drag to pixel (40, 30) gives world x 4 and world y 10 - 3 = 7, because the y axis
        // runs up the screen, and it records shift from the modifiers.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.SHIFT_DOWN_MASK, 40, 30, 1, false));
        assertEquals(4.0, tool.worldX, 1e-9);
        assertEquals(7.0, tool.worldY, 1e-9);
        assertTrue(tool.shiftDown);
        // The release at (50, 50) ends the drag, sets world x 5 and clears shift, since this event
        // carries no modifiers. By then the listener has been called twice.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON1));
        assertFalse(tool.dragging);
        assertEquals(5.0, tool.worldX, 1e-9);
        assertFalse(tool.shiftDown);
        assertEquals(2, calls[0]);
    }

    // the chart window tracks the drags of the middle button (its left and right buttons have other tools)
    @Test
    void theChartWindowTracksTheMiddleButtonsDrags() {
        ChartWindow window = new ChartWindow();
        ChartContext chart = window.chart;
        // A left press does not start the window's drag; it is released before the middle button
        // is pressed.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        assertFalse(window.drag.dragging);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON2));
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, 0, 40, 30, 1, false));
        assertTrue(window.drag.dragging);
        // pointX keeps the raw pixel, while worldX is that pixel converted by the chart's
        // settings.
        assertEquals(40, window.drag.pointX);
        assertEquals(chart.getSettings().toWorldX(40), window.drag.worldX, 1e-9);
    }
}

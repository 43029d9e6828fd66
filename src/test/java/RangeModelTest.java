/*
 * Tests RangeModel, a chart tool that selects a rectangle with the right mouse button: a press and
 * a drag in pixels become world coordinates, the area is filled while dragging, listeners are
 * told, and a release next to the press leaves no valid selection. chart builds a 100 by 100 chart
 * whose axes both span 0 to 10, so one world unit is ten pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RangeModelTest {

    static ChartContext chart(Tool tool) {
        ChartContext chart = new ChartContext();
        chart.setSize(100, 100);
        chart.getSettings().setSize(100, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 10);
        // refresh applies the size and ranges before the tool converts pixels to world
        // coordinates.
        chart.getSettings().refresh();
        chart.addTool(tool);
        return chart;
    }

    @Test
    void rightButtonDragSpansARectangleInWorldCoordinatesAndFillsIt() {
        RangeModel range = new RangeModel();
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        range.addListener(listener);
        ChartContext chart = chart(range);
        // A left-button press does not start a drag; only BUTTON3 does.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        assertFalse(range.dragging);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON3));
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, 0, 60, 50, 1, false));
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        // Pixel (30,30) lies inside the dragged area from (10,10) to (60,50) and is painted;
        // (80,80) lies outside and is white.
        assertNotEquals(0xFFFFFFFF, image.getRGB(30, 30));
        assertEquals(0xFFFFFFFF, image.getRGB(80, 80));
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 60, 50, 1, false, MouseEvent.BUTTON3));
        // Pixel x 10 gives world 1; pixel y 10 gives world (100 - 10) / 10 = 9, since screen y
        // grows downward; (60,50) gives (6,5).
        assertEquals(1.0, range.pressModelX, 1e-9);
        assertEquals(9.0, range.pressModelY, 1e-9);
        assertEquals(6.0, range.currentModelX, 1e-9);
        assertEquals(5.0, range.currentModelY, 1e-9);
        assertFalse(range.dragging);
        // The listener is called twice over this press, drag and release.
        assertEquals(2, calls[0]);
        assertTrue(range.selectionValid);
        // a mere click selects nothing
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON3));
        // A move of one pixel each way counts as a click, so selectionValid turns false.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 11, 11, 1, false, MouseEvent.BUTTON3));
        assertFalse(range.selectionValid);
    }

    @Test
    void aVerticalBandFillsTheWholeWidth() {
        RangeModel range = new RangeModel();
        // With verticalBand, the fill covers the dragged y range across the whole width: (95,20)
        // lies beyond the x range 40 to 50 yet is painted, while (95,60) below the drag stays
        // white.
        range.verticalBand = true;
        ChartContext chart = chart(range);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 10, 1, false, MouseEvent.BUTTON3));
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, 0, 50, 30, 1, false));
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        assertNotEquals(0xFFFFFFFF, image.getRGB(95, 20));
        assertEquals(0xFFFFFFFF, image.getRGB(95, 60));
    }
}

/*
 * Tests DragLineTool on a chart built by the chart helper. A left-button press starts a line and a
 * drag moves its end, which the chart then paints. The release stores both ends in world units
 * along with the line's length and angle, and the tool's listeners are notified. The mouse helper
 * dispatches a synthetic MouseEvent to the chart, so the tool receives it through the chart's
 * normal event path.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DragLineToolTest {

    // a 100x100 chart showing 0..10 on both axes: world x = px/10, world y = 10 - py/10
    static ChartContext chart(Tool tool) {
        ChartContext chart = new ChartContext();
        chart.setSize(100, 100);
        chart.getSettings().setSize(100, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 10);
        chart.getSettings().refresh();
        chart.addTool(tool);
        return chart;
    }

    static void mouse(ChartContext chart, int id, int x, int y, int button) {
        // Each event has a click count of 1 and no modifiers, and the button argument tells the
        // tool which button is involved.
        chart.dispatchEvent(new MouseEvent(chart, id, 0, 0, x, y, 1, false, button));
    }

    @Test
    void dragOnTheChartGivesWorldEndsLengthAndAngleAndPaintsTheLine() {
        DragLineTool tool = new DragLineTool();
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        tool.addListener(listener);
        ChartContext chart = chart(tool);
        // The press at pixel (10, 90) is world (1, 1), and the drag to (60, 40) is world (6, 6).
        mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 90, MouseEvent.BUTTON1);
        mouse(chart, MouseEvent.MOUSE_DRAGGED, 60, 40, MouseEvent.NOBUTTON);
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        // Pixel (35, 65) is the midpoint of the line, painted while the drag is still in progress.
        assertEquals(Color.MAGENTA.getRGB(), image.getRGB(35, 65));
        mouse(chart, MouseEvent.MOUSE_RELEASED, 60, 40, MouseEvent.BUTTON1);
        assertEquals(1.0, tool.startWorldX, 1e-9);
        assertEquals(1.0, tool.startWorldY, 1e-9);
        assertEquals(6.0, tool.currentWorldX, 1e-9);
        assertEquals(6.0, tool.currentWorldY, 1e-9);
        // Worked values: the length is sqrt(5 * 5 + 5 * 5) = sqrt(50), and the angle is atan2(5,
        // 5) = pi / 4.
        assertEquals(Math.sqrt(50), tool.length, 1e-9);
        assertEquals(Math.PI / 4, tool.angle, 1e-9);
        assertFalse(tool.dragging);
        // Listeners are called twice over the press, drag and release.
        assertEquals(2, calls[0]);
    }

    @Test
    void aClickHasNoLengthAndOtherButtonsAreIgnored() {
        DragLineTool tool = new DragLineTool();
        ChartContext chart = chart(tool);
        // A press with the right button does not start a drag.
        mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 10, MouseEvent.BUTTON3);
        assertFalse(tool.dragging);
        mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 10, MouseEvent.BUTTON1);
        // Moving only 2 pixels across and 1 down before the release counts as a click, and no
        // length is kept.
        mouse(chart, MouseEvent.MOUSE_RELEASED, 12, 11, MouseEvent.BUTTON1);
        assertTrue(tool.clicked);
        assertEquals(0.0, tool.length);
    }
}

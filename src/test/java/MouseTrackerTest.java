/*
 * Checks that a tracker added as a tool to a 100 by 100 chart, with both value ranges 0 to 10,
 * turns a pointer move into chart values and tells its listener once. A later button press changes
 * neither.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class MouseTrackerTest {

    @Test
    void mouseMovesOverTheChartGiveTheValuesUnderThePointer() {
        MouseTracker tracker = new MouseTracker();
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        tracker.addListener(listener);
        ChartContext chart = new ChartContext();
        chart.getSettings().setSize(100, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 10);
        chart.getSettings().refresh();
        chart.addTool(tracker);
        // Pixel (20, 70) gives x = 20 / 100 × 10 = 2 and, counting y up from the bottom, (100 −
        // 70) / 100 × 10 = 3.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, 20, 70, 0, false));
        assertEquals(2.0, tracker.valueX, 1e-9);
        assertEquals(3.0, tracker.valueY, 1e-9);
        assertEquals(1, calls[0]);
        // A press at (90, 90) is a different event from the move, so the position and the call
        // count must stay as the move left them.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 90, 90, 1, false, MouseEvent.BUTTON1));
        assertEquals(20, tracker.mouseX);
        assertEquals(1, calls[0]);
    }
}

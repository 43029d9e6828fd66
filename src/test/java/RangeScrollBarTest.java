/*
 * Checks how RangeScrollBar maps a data range and a visible window onto integer scroll values, and
 * how moving the bar reports a new window to an EventSink. The sink lambda copies the orientation,
 * start and end into shown, so each assertion reads the last report. In these cases one data unit
 * is 100 scroll units: the window 20..40 of 0..100 gives value 2000 and extent 2000.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

class RangeScrollBarTest {

    double[] shown = new double[3];
    EventSink sink = (bar, orientation, start, end) -> {
        shown[0] = orientation;
        shown[1] = start;
        shown[2] = end;
    };

    @Test
    void aHorizontalBarShowsTheWindowAndScrollingMovesIt() {
        RangeScrollBar bar = new RangeScrollBar(JScrollBar.HORIZONTAL, sink);
        bar.setRange(0, 100, 20, 40);
        assertTrue(bar.isEnabled());
        assertEquals(2000, bar.getValue());
        assertEquals(2000, bar.getVisibleAmount());
        bar.setValue(5000);
        assertArrayEquals(new double[] {JScrollBar.HORIZONTAL, 50, 70}, shown, 1e-9);
    }

    @Test
    void aVerticalBarRunsFromTheTopValueDown() {
        RangeScrollBar bar = new RangeScrollBar(JScrollBar.VERTICAL, sink);
        bar.setRange(0, 100, 20, 40);
        // A vertical bar counts down from the top of the range: (100 - 40) * 100 = 6000. Setting
        // 2000 puts the top at 100 - 20 = 80, so the window becomes 60..80.
        assertEquals(6000, bar.getValue());
        bar.setValue(2000);
        assertArrayEquals(new double[] {JScrollBar.VERTICAL, 60, 80}, shown, 1e-9);
    }

    @Test
    void theBarIsOffWhenTheWholeRangeIsShown() {
        RangeScrollBar bar = new RangeScrollBar(JScrollBar.HORIZONTAL, sink);
        bar.setRange(0, 100, 20, 40);
        // A window that covers the whole range turns the bar off. After setValue the end stays at
        // the array's initial 0, so no window reached the sink.
        bar.setRange(0, 100, 0, 100);
        assertFalse(bar.isEnabled());
        bar.setValue(10);
        assertEquals(0.0, shown[2]);
    }

    @Test
    void aNavigableMapPanelsBarShowsTheZoomedViewAndMovesIt() {
        // The panel's bar follows its context: the x extent spans 0..100 and the primary range is
        // 20..40, so the bar value is 2000. Moving the bar to 5000 and refreshing shifts the view
        // to 50..70.
        MapPanel panel = new MapPanel(true);
        PlotView view = panel.getContext().getSettings();
        panel.getContext().extentX.include(0);
        panel.getContext().extentX.include(100);
        view.setPrimaryRange(20, 40);
        view.refresh();
        panel.updateScrollBars();
        assertTrue(panel.horizontalBar.isEnabled());
        assertEquals(2000, panel.horizontalBar.getValue());
        panel.horizontalBar.setValue(5000);
        view.refresh();
        assertEquals(50, view.getMinX(), 1e-9);
        assertEquals(70, view.getMaxX(), 1e-9);
    }
}

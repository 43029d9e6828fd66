import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Tests a panel that fixes an axis model's colour range. Its fields show the data range until the
 * enable box is ticked. Typed limits or a drag over the plot then set the limits and notify the
 * observer once, and clear restores the data range. MapView wires the panel and its histogram to
 * the map's own axis.
 */
class CurveRangePanelTest {

    int changes = 0;
    /**
     * Counts the observer's notifications, so each test can check that a change fires exactly
     * once.
     */
    Observer observer = source -> changes++;

    @Test
    void typedLimitsFixTheColourRangeAndClearSetsItBack() {
        CurveRangePanel panel = new CurveRangePanel(observer);
        panel.getModel().setDataRange(0, 100);
        panel.updated(panel.plot);
        assertEquals("0", panel.lowerField.getText());
        assertEquals("100", panel.upperField.getText());
        panel.enableCheckBox.doClick();
        assertTrue(panel.lowerField.isEnabled());
        panel.lowerField.setText("10");
        panel.upperField.setText("50");
        panel.upperField.postActionEvent();
        assertEquals(10.0, panel.getModel().getLower());
        assertEquals(50.0, panel.getModel().getUpper());
        assertEquals(1, changes);
        // Once limits are fixed, a new model range does not move them.
        panel.getModel().setRange(0, 100);
        assertEquals(50.0, panel.getModel().getUpper());
        panel.clearButton.doClick();
        assertEquals(0.0, panel.getModel().getLower());
        assertEquals(100.0, panel.getModel().getUpper());
        assertEquals(2, changes);
    }

    @Test
    void draggingOverThePlotSetsTheLimitsOnceTheyAreOn() {
        CurveRangePanel panel = new CurveRangePanel(observer);
        panel.getModel().setDataRange(0, 100);
        panel.plot.setSize(101, 50);
        panel.plot.dispatchEvent(new MouseEvent(panel.plot, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 10, 1, false, MouseEvent.BUTTON1));
        panel.plot.dispatchEvent(new MouseEvent(panel.plot, MouseEvent.MOUSE_RELEASED, 0, 0, 80, 10, 1, false, MouseEvent.BUTTON1));
        // The drag before the enable box is ticked changes nothing and notifies no one.
        assertEquals(0, changes);
        panel.enableCheckBox.doClick();
        panel.plot.dispatchEvent(new MouseEvent(panel.plot, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 10, 1, false, MouseEvent.BUTTON1));
        panel.plot.dispatchEvent(new MouseEvent(panel.plot, MouseEvent.MOUSE_RELEASED, 0, 0, 80, 10, 1, false, MouseEvent.BUTTON1));
        // A 101-pixel plot over 0..100 maps pixel x to value x, so the drag from 20 to 80 sets
        // those limits.
        assertEquals(20.0, panel.getModel().getLower(), 1e-9);
        assertEquals(80.0, panel.getModel().getUpper(), 1e-9);
        assertEquals("20", panel.lowerField.getText());
        assertEquals(1, changes);
    }

    @Test
    void besideTheMapViewItsLimitsFixTheMapsColoursAndItsHistogramShowsTheMapsAxis() {
        MapView view = new MapView();
        Axis map = view.map.getContext().getAxis();
        assertSame(map, view.histogram.data);
        map.setDataRange(0, 100);
        view.refreshCharts();
        assertEquals("100", view.colorRange.upperField.getText());
        view.colorRange.enableCheckBox.doClick();
        view.colorRange.lowerField.setText("10");
        view.colorRange.upperField.setText("50");
        view.colorRange.upperField.postActionEvent();
        assertEquals(10.0, map.getLower());
        assertEquals(50.0, map.getUpper());
        view.colorRange.clearButton.doClick();
        // Clearing turns the limits off, so the map's range falls back to its data range, upper
        // 100.
        assertFalse(map.isLimited());
        assertEquals(100.0, map.getUpper());
    }
}

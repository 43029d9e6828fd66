/*
 * Tests Sketch, a chart tool that collects clicked points and on a double click turns them into
 * distance and time arrays and notifies its listeners. It is tested alone on a ChartContext, on a
 * ChartWindow, and on the trace chart, where a finished sketch sets the moveout fields. click
 * sends a left-button press with the given click count straight to the chart.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SketchTest {

    static void click(ChartContext chart, int x, int y, int count) {
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, count, false, MouseEvent.BUTTON1));
    }

    @Test
    void clickedPointsBecomeADistanceTimeSignalOnDoubleClick() {
        Sketch sketch = new Sketch();
        sketch.minGap = 1;
        sketch.profile = new MapPainter();
        sketch.profile.scaleByTime = true;
        int[] calls = {0};
        // calls counts the notifications.
        PairVisitor listener = (source, arg) -> calls[0]++;
        sketch.addListener(listener);
        ChartContext chart = new ChartContext();
        chart.setSize(100, 100);
        chart.getSettings().setSize(100, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 10);
        chart.getSettings().refresh();
        chart.addTool(sketch);
        // A double click before any point is taken notifies nobody.
        click(chart, 50, 50, 2);
        assertEquals(0, calls[0]);
        click(chart, 10, 90, 1);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, 60, 40, 0, false));
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        assertEquals(sketch.color.getRGB(), image.getRGB(5, 95));
        // Pixel (35, 65) lies midway between the clicked (10, 90) and the cursor at (60, 40), so
        // the line to the cursor is painted.
        assertEquals(sketch.color.getRGB(), image.getRGB(35, 65));
        click(chart, 60, 40, 1);
        click(chart, 60, 40, 2);
        assertEquals(1, calls[0]);
        // After the double click, the two points are kept in the arrays and the pending point
        // count is back to 0.
        assertEquals(2, sketch.playCount);
        assertEquals(0, sketch.pointCount);
        // x of 10 and 60 pixels on a 0..10 range over 100 pixels gives distances 1 and 6. y of 90
        // and 40, counted from the bottom, gives times 1 and 6 before the addition below.
        assertArrayEquals(new float[] {1, 6}, java.util.Arrays.copyOf(sketch.distances, 2), 1e-5f);
        // scaled by time: 1000 * distance / scale (1000) is added to each time
        assertArrayEquals(new float[] {2, 12}, java.util.Arrays.copyOf(sketch.times, 2), 1e-5f);
    }

    @Test
    void theChartWindowCarriesASketchOnTheMoveoutTrendThatEscapeDrops() {
        ChartWindow window = new ChartWindow();
        // The window's sketch uses the shared map painter from AppContext4.
        assertSame(AppContext4.getInstance().mapPainter(), window.sketch.profile);
        window.chart.setSize(100, 100);
        click(window.chart, 50, 50, 1);
        assertEquals(1, window.sketch.pointCount);
        java.awt.event.KeyEvent escape = new java.awt.event.KeyEvent(window.chart, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
                java.awt.event.KeyEvent.VK_ESCAPE, (char) 27);
        // The escape key goes straight to the chart's first key listener.
        window.chart.getKeyListeners()[0].keyPressed(escape);
        assertEquals(0, window.sketch.pointCount);
    }

    @Test
    void aSketchOnTheTraceChartIsReadAtTheTracesOffsetsAndSetsTheMoveoutCurve() throws Exception {
        ChartWindow window = CurveRendererTest.traceChart();
        // on traces 1..3 (50 pixels apart) at t = sqrt(60^2 + (1000 x / 2000)^2): 78, 117 and 162 ms
        click(window.chart, 50, 78, 1);
        click(window.chart, 100, 117, 1);
        click(window.chart, 150, 162, 1);
        // This second click on the last point is the double click that ends the sketch with three
        // points.
        click(window.chart, 150, 162, 2);
        assertEquals(3, window.sketch.playCount);
        assertEquals(200, window.sketch.distances[1], 1);
        // The fit recovers the 60 ms zero-offset time and the 2000 m/s velocity within the
        // tolerances.
        assertEquals(60, Double.parseDouble(window.timeField.getText()), 3);
        assertEquals(2000, Double.parseDouble(window.velocityField.getText()), 60);
        assertTrue(window.moveoutBox.isSelected());
    }
}

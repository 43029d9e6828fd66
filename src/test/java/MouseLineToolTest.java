/*
 * Checks that MouseLineTool turns a drag into an angle and a length in world units and paints
 * parallel lines extent apart. It also checks that a release within three pixels marks the line
 * too small, and that the project view's bottom map draws a swath on a left-button drag.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MouseLineToolTest {

    /**
     * The component and the chart settings both get 100 by 100 pixels over 0..10, ten pixels per
     * unit, so painting and hit pixels agree.
     */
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

    @Test
    void dragGivesAngleAndLengthAndDrawsParallelLines() {
        MouseLineTool tool = new MouseLineTool();
        // extent sets the world spacing between the parallel lines.
        tool.extent = 2.0;
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        tool.addListener(listener);
        ChartContext chart = chart(tool);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 50, 1, false, MouseEvent.BUTTON1));
        // A drag from (10, 50) to (90, 50) spans 80 pixels, 8 units, horizontally, so the angle is
        // 0.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, 0, 90, 50, 1, false));
        assertEquals(8.0, tool.length, 1e-9);
        assertEquals(0.0, tool.angle, 1e-9);
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        // three horizontal lines 2 units (20 px) apart: y = 3, 5, 7
        assertEquals(tool.lineColor.getRGB(), image.getRGB(50, 30));
        // Lines at world y 7, 5 and 3 fall on rows 30, 50 and 70; row 40 lies between two lines.
        assertEquals(tool.lineColor.getRGB(), image.getRGB(50, 50));
        assertEquals(tool.lineColor.getRGB(), image.getRGB(50, 70));
        assertNotEquals(tool.lineColor.getRGB(), image.getRGB(50, 40));
        // A release at (10, 90) is 40 pixels, 4 units, straight down; the absolute value is taken
        // because the sign depends on the flipped y axis.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 90, 1, false, MouseEvent.BUTTON1));
        assertEquals(Math.PI / 2, Math.abs(tool.angle), 1e-9);
        assertEquals(4.0, tool.length, 1e-9);
        assertEquals(2, calls[0]);
    }

    // the project view's map of results: a left-button drag draws the swath
    @Test
    void theProjectMapDrawsTheSwathOfALeftButtonDrag() {
        ProjectSplitPane pane = new ProjectSplitPane();
        // The swath tool works on the bottom chart of the pane, set here to the same 100 by 100
        // pixel mapping.
        ChartContext chart = pane.bottomChart.chartPanel.getContext();
        chart.getSettings().setSize(100, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 10);
        chart.getSettings().refresh();
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 50, 1, false, MouseEvent.BUTTON1));
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, 0, 90, 50, 1, false));
        assertTrue(pane.swath.dragging);
        // An 80 pixel drag is well over the three-pixel limit, so the swath is not too small.
        assertFalse(pane.swath.tooSmall);
        assertEquals(8.0, pane.swath.length, 1e-9);
    }

    @Test
    void aReleaseWithinThreePixelsIsTooSmall() {
        MouseLineTool tool = new MouseLineTool();
        ChartContext chart = chart(tool);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 50, 1, false, MouseEvent.BUTTON1));
        // The release is 2 pixels across and 1 down from the press, within three pixels, so the
        // line is too small and its length stays 0.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 12, 51, 1, false, MouseEvent.BUTTON1));
        assertTrue(tool.tooSmall);
        assertEquals(0.0, tool.length);
    }
}

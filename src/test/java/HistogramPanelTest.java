/*
 * Checks that HistogramPanel draws counts as log-scaled bars whose centres it records while
 * painting. Hovering near a bar selects it and notifies the updater's listeners. Before any
 * dataset exists a mouse move selects nothing and calls no listener.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class HistogramPanelTest {

    @Test
    void drawsTheCountsAsBarsOnALogScaleAndHoveringPicksTheNearestBar() {
        HistogramPanel panel = new HistogramPanel(null);
        panel.barColor = Color.WHITE;
        panel.setSize(300, 200);
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        panel.updater.addListener(listener);
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 150, 100, 0, false));
        // No dataset and no paint yet, so the move reaches no listener.
        assertEquals(0, calls[0]);
        panel.dataset = new SerializedIndex();
        panel.dataset.values = new int[] {100, 10, 0};
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        assertTrue(panel.painted);
        // baseline at y = 160, count 1 at y = 153 and count 100 at the top (7 px): the count 10 bar reaches halfway
        assertEquals(Color.BLUE.getRGB(), image.getRGB(panel.barCenters[0], 10));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(panel.barCenters[1], 90));
        assertNotEquals(Color.BLUE.getRGB(), image.getRGB(panel.barCenters[1], 70));
        // A zero count draws no bar even just above the baseline.
        assertNotEquals(Color.BLUE.getRGB(), image.getRGB(panel.barCenters[2], 150));
        // Three pixels off bar 1's centre is still nearest to bar 1, so it is selected and the
        // listener is called once.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, panel.barCenters[1] + 3, 100, 0, false));
        assertEquals(1, panel.hoveredBar);
        assertEquals(1, calls[0]);
    }
}

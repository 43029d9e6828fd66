/*
 * Paints HistogramPanel2 into an image and samples pixels to compare bar heights on a log and a
 * linear count scale. The helper fills a 4-bin Axis by passing values through colorOf, which
 * counts each value into its bin. logScale is read when the panel paints.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class HistogramPanel2Test {

    static final int WHITE = 0xFFFFFFFF;

    // 4 bins over 0..4 holding 100, 10, 1 and 0 values; the bar of bin 1 is at x 126..172
    static HistogramPanel2 panel(boolean logScale) {
        Axis axis = new Axis(4);
        axis.setDataRange(0, 4);
        for (int i = 0; i < 100; i++) {
            // Each call counts one value into bin 0.
            axis.colorOf(0.5);
        }
        for (int i = 0; i < 10; i++) {
            axis.colorOf(1.5);
        }
        axis.colorOf(2.5);
        HistogramPanel2 panel = new HistogramPanel2(new ChartContext());
        panel.setSize(280, 230);
        panel.setData(axis);
        panel.logScale = logScale;
        return panel;
    }

    static BufferedImage paint(HistogramPanel2 panel) {
        BufferedImage image = new BufferedImage(280, 230, BufferedImage.TYPE_INT_ARGB);
        panel.paint(image.getGraphics());
        return image;
    }

    @Test
    void onALogScaleACountOfTenReachesHalfwayToAHundred() {
        BufferedImage image = paint(panel(true));
        // On the log scale count 10 reaches halfway up to count 100, so the bar covers y 130 but
        // not y 90.
        assertNotEquals(WHITE, image.getRGB(149, 130));
        assertEquals(WHITE, image.getRGB(149, 90));
        // Even a count of 1 draws a visible bar at the bottom on the log scale.
        assertNotEquals(WHITE, image.getRGB(195, 195));
    }

    @Test
    void onALinearScaleACountOfTenIsATenthOfAHundred() {
        BufferedImage image = paint(panel(false));
        // On the linear scale count 10 is a tenth of the height, so y 130 is empty while y 190,
        // near the base, is covered.
        assertEquals(WHITE, image.getRGB(149, 130));
        assertNotEquals(WHITE, image.getRGB(149, 190));
        assertNotEquals(WHITE, image.getRGB(100, 20));
    }
}

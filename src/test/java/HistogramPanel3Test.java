/*
 * Builds HistogramData from a chart's axis counts and checks that HistogramPanel3 draws its bars
 * scaled to the largest count. Clearing drawHistogram leaves only the white background.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class HistogramPanel3Test {

    @Test
    void drawsTheChartsHistogramAsBarsScaledToTheLargestCount() {
        ChartContext chart = new ChartContext();
        chart.getAxis().setDataRange(0, 4);
        for (int i = 0; i < 10; i++) {
            chart.getAxis().colorOf(0.1);
        }
        for (int i = 0; i < 5; i++) {
            chart.getAxis().colorOf(3.9);
        }
        HistogramData histogram = new HistogramData(chart);
        // The ten values at 0.1 make the largest count 10; the data range ends at 4.
        assertEquals(10, histogram.maxCount);
        assertEquals(4.0, histogram.max);
        HistogramPanel3 panel = new HistogramPanel3(chart, histogram);
        panel.setSize(300, 200);
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        // 30 bins over x 100..270, counts up to 10 over y 150..20
        assertEquals(Color.BLUE.getRGB(), image.getRGB(102, 30));
        // The last bar holds 5, half of 10, so it reaches about y 85. It covers y 100, while y 60
        // above it shows the light gray background.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(266, 100));
        assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(266, 60));
        panel.drawHistogram = false;
        panel.paint(image.getGraphics());
        assertEquals(Color.WHITE.getRGB(), image.getRGB(102, 30));
    }
}

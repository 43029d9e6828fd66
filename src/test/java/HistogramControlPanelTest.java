/*
 * Checks how HistogramControlPanel's stats labels split the histogram counts at a chosen bin. The
 * labels show the bin as a 1-based page, the count up to and including the bin, and the count
 * beyond it. A bin past the end is clamped to the last bin. Without a dataset the labels are
 * blanked.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class HistogramControlPanelTest {

    @Test
    void statsCountTheValuesUpToTheBinAndBeyondIt() {
        HistogramControlPanel panel = new HistogramControlPanel(null, Color.WHITE, null);
        panel.histogram.dataset = new SerializedIndex();
        panel.histogram.dataset.values = new int[] {3, 1, 0, 4};
        // With counts {3, 1, 0, 4}, bin 1 gives 3 + 1 = 4 up to it and 0 + 4 = 4 beyond it, of a
        // total of 8.
        panel.updateStats(1);
        assertEquals("2", panel.pageLabel.getText());
        assertEquals("4", panel.leftCountLabel.getText());
        assertEquals("4", panel.rightCountLabel.getText());
        assertEquals("49.994", panel.percentLabel.getText());
        // Bin 99 is out of range and is held at the last bin, so all 8 values fall at or before
        // it.
        panel.updateStats(99);
        assertEquals("4", panel.pageLabel.getText());
        assertEquals("8", panel.leftCountLabel.getText());
        assertEquals("0", panel.rightCountLabel.getText());
    }

    @Test
    void withoutAHistogramTheStatsAreCleared() {
        HistogramControlPanel panel = new HistogramControlPanel(null, Color.WHITE, null);
        panel.updateStats(1);
        assertEquals("", panel.leftCountLabel.getText());
    }
}

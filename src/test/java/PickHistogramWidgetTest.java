/*
 * Fills a traces table with ten picks from 100 to 190 and has the histogram widget bin the chosen
 * column. It checks the bin counts and the count label shown for a hovered bar. The teardown drops
 * the table and resets the app's data.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PickHistogramWidgetTest {

    @AfterEach
    void dropTraces() throws Exception {
        AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
        AppContext4.getInstance().resetData();
    }

    @Test
    void theActionButtonCountsTheChosenColumnOfTheTraceTableInTheBins() throws Exception {
        Console console = AppContext4.getInstance().getConsole();
        console.execute("DROP TABLE IF EXISTS \"traces\"");
        console.execute("CREATE TABLE \"traces\" (\"id\" INTEGER, \"pick\" DOUBLE)");
        for (int i = 0; i < 10; i++) {
            console.execute("INSERT INTO \"traces\" VALUES (" + i + ", " + (100 + 10 * i) + ")");
        }
        // Resetting makes the app read the table just filled.
        AppContext4.getInstance().resetData();
        PickHistogramWidget widget = new PickHistogramWidget();
        widget.controls.selection.setSelectedValue("pick");
        widget.controls.actionButton.doClick();
        int[] counts = widget.controls.histogram.dataset.values;
        // Bins 0, 11 and 99 each hold one pick, which matches 100 bins of width 0.9 over 100 to
        // 190. For example, 110 gives 10 / 0.9 = 11.1, and 190 falls in the last bin.
        assertEquals(1, counts[0]);
        assertEquals(1, counts[11]);
        assertEquals(1, counts[99]);
        assertEquals(10, java.util.Arrays.stream(counts).sum());
        widget.controls.histogram.hoveredBar = 50;
        // With bar 50 hovered, it starts at 100 + 50 × 0.9 = 145. The five picks from 100 to 140
        // lie to its left, so the left label reads 5.
        widget.accept(widget.controls.histogram, null);
        assertEquals("5", widget.controls.leftCountLabel.getText());
    }
}

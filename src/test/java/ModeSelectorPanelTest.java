/*
 * Checks how ModeSelectorPanel builds its choices from the mode columns of the primary table. It
 * also checks how the chosen item sets the mode flags, column index and selection name of a
 * ChartPoint, and how setSelectedName followed by refresh selects an item again.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModeSelectorPanelTest {

    @AfterEach
    void dropColumn() throws Exception {
        // The column is added to the app's shared primary table, so it is removed after each test
        // to keep the second test without mode columns.
        Table table = AppContext4.getInstance().getPrimaryTable();
        if (table.hasColumn("first0")) {
            table.removeColumn(table.indexOfColumn("first0"));
        }
    }

    @Test
    void theChosenItemSetsTheModeAndColumnOfThePointAndIsReselectedByName() throws Exception {
        AppContext4.getInstance().getPrimaryTable().addColumn("first0", ColumnType.Double);
        ChartPoint point = new ChartPoint(null);
        point.columnCount = 2;
        ModeSelectorPanel panel = new ModeSelectorPanel(point);
        // With columnCount 2 and the first0 column present the box offers seven items.
        assertEquals(7, panel.choiceBox.getItemCount());
        panel.choiceBox.setSelectedIndex(5);
        assertTrue(point.secondMode);
        assertFalse(point.firstMode || point.thirdMode);
        // Index 5 is the second mode on column 2, named second2, and the other two mode flags are
        // cleared.
        assertEquals(2, point.columnIndex);
        assertEquals("second2", point.selection);
        panel.setSelectedName("third1");
        // refresh applies the stored name: third1 is item 3, third mode on column 1.
        panel.refresh();
        assertEquals(3, panel.choiceBox.getSelectedIndex());
        assertTrue(point.thirdMode);
        assertEquals(1, point.columnIndex);
    }

    @Test
    void withoutModeColumnsOnlyNoneIsOffered() {
        ChartPoint point = new ChartPoint(null);
        point.columnCount = 2;
        ModeSelectorPanel panel = new ModeSelectorPanel(point);
        // Without mode columns only the single none item is offered, and the point falls back to
        // first mode on column 0.
        assertEquals(1, panel.choiceBox.getItemCount());
        assertTrue(point.firstMode);
        assertEquals(0, point.columnIndex);
    }
}

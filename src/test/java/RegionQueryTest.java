/*
 * Checks that constructing a RegionQuery from a ChartPoint either writes the point's value into
 * the primary table or refuses the point. The point helper sets a name, a label and the value 7.5.
 * AfterEach clears the shared primary table's rows and columns, so later tests start without them.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RegionQueryTest {

    @AfterEach
    void clear() throws Exception {
        Table table = AppContext4.getInstance().getPrimaryTable();
        table.clearRows();
        table.clearColumns();
    }

    static ChartPoint point(String name, String label) {
        ChartPoint point = new ChartPoint(null);
        point.name = name;
        point.label = label;
        point.value = 7.5;
        return point;
    }

    @Test
    void aPointNamedAsItsLabelWritesItsValueIntoTheFirstColumn() throws Exception {
        Table table = AppContext4.getInstance().getPrimaryTable();
        table.addRow();
        table.addRow();
        // The name and label differ only in case, and the value 7.5 is written into both existing
        // rows under the column named by ColumnNames.getColumnName(0).
        new RegionQuery(point("Vel", "vel"));
        int column = table.indexOfColumn(ColumnNames.getColumnName(0));
        assertEquals(7.5, table.getDouble(0, column));
        assertEquals(7.5, table.getDouble(1, column));
        // A point whose name and label differ is built without throwing, and row 1 still reads
        // 7.5.
        new RegionQuery(point("a", "b"));
        assertEquals(7.5, table.getDouble(1, column));
    }

    @Test
    void anInvalidOrFailedPointIsRefused() {
        ChartPoint invalid = point("a", "a");
        invalid.valid = false;
        // Each of two conditions is enough to refuse a point: valid set to false, or a non-zero
        // errorCode such as 3.
        assertThrows(Exception.class, () -> new RegionQuery(invalid));
        ChartPoint failed = point("a", "a");
        failed.errorCode = 3;
        assertThrows(Exception.class, () -> new RegionQuery(failed));
    }
}

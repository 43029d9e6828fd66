/*
 * Adapts a Table to a JTable's model. Row and column counts come straight from the table, and each
 * cell is the table's text for that row and column. A missing table reads as an empty grid.
 */
import javax.swing.table.AbstractTableModel;

/** A read-only Swing table model showing a Table's rows: one row per record, one column per table column. */
public class RecordTableModel extends AbstractTableModel {

    protected Table table;

    public RecordTableModel(Table table) {
        this.table = table;
    }

    @Override
    public int getRowCount() {
        if (table == null) return 0;
        return table.getRowCount();
    }

    @Override
    public int getColumnCount() {
        if (table == null) return 0;
        return table.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        // A null table or a bad column index ends in the catch, which logs the error and gives an
        // empty header.
        try {
            return table.getColumnName(column);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            return table.getText(row, column);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }
}

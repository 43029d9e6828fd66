import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** The table of a SelectionDialog: one row per ScanResult (title, author, version), the last result first. */
public class ResultTableModel extends AbstractTableModel {

    protected static final String[] COLUMNS = { "Title", "Author", "Version" };
    protected ArrayList<ScanResult> items;

    public ResultTableModel(ArrayList<ScanResult> items) {
        this.items = items;
    }

    @Override
    public int getRowCount() {
        return this.items.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    // rows run in reverse order of the list (SelectionDialog maps a row back to size - 1 - row)
    @Override
    public Object getValueAt(int row, int column) {
        ScanResult item = this.items.get(this.items.size() - 1 - row);
        if (column == 0) {
            return item.title;
        }
        if (column == 1) {
            return item.author;
        }
        return item.version;
    }
}

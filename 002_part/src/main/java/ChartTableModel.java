import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** The table of a ChartPanel2: the catalog's tables (Console), one row each: its name and its columns. */
public class ChartTableModel extends AbstractTableModel {

    final ChartPanel2 owner;

    // {name, columns} of each table, read when the model is made
    protected final ArrayList<String[]> rows = new ArrayList<String[]>();

    public ChartTableModel(ChartPanel2 owner) {
        this.owner = owner;
        try {
            Console console = AppContext4.getInstance().getConsole();
            for (String name : console.getTableNames()) {
                rows.add(new String[] { name, String.join(", ", console.getColumnNames(name)) });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Table" : "Columns";
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The editor panel of the widget menu (WidgetMenu): the project's primary table in an editable grid. An edited
 * cell is written into the table, and its column into the catalog (AppContext4.columnChanged).
 */
public class LeftEboxPanel extends JPanel {

    protected final Table table;
    protected final JTable grid;

    public LeftEboxPanel() {
        super(new BorderLayout());
        table = AppContext4.getInstance().getPrimaryTable();
        grid = new JTable(new RecordTableModel(table) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                try {
                    table.setText(row, column, String.valueOf(value));
                    AppContext4.getInstance().columnChanged(table, table.getColumnName(column));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
        add(new JScrollPane(grid), BorderLayout.CENTER);
    }
}

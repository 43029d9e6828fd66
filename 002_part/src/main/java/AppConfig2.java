import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The summary page of a result view (ResultTabbedPane): each table of the view's settings with its row and column
 * counts; the colours its rows (DataTypePanel) mark checked and unchecked entries with. Also switches some callers
 * read in branches that never run; they stay false.
 */
public class AppConfig2 extends JPanel {

    public static boolean flag = false;
    public static boolean singleRow = false;

    public Color checkedColor = new Color(192, 255, 192);
    public Color uncheckedColor = Color.WHITE;

    protected final AppSettings settings;
    protected final DefaultTableModel summary = new DefaultTableModel(new Object[] { "Table", "Rows", "Columns" }, 0);

    public AppConfig2(AppSettings settings) {
        super(new BorderLayout());
        this.settings = settings;
        try {
            add(new JScrollPane(new JTable(summary)), BorderLayout.CENTER);
            // the view loads its tables after this page is made: the list is read again whenever the page is shown
            addComponentListener(new java.awt.event.ComponentAdapter() {
                @Override
                public void componentShown(java.awt.event.ComponentEvent e) {
                    refresh();
                }
            });
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // lists the settings' tables again
    public void refresh() {
        try {
            summary.setRowCount(0);
            for (Map.Entry<String, Table> entry : settings.tables.entrySet()) {
                Table table = entry.getValue();
                summary.addRow(new Object[] { entry.getKey(), table.getRowCount(), table.getColumnCount() });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Builds a summary table and shows it in a modal window. buildReport fills the report first, then
 * the constructor wraps it in a RecordTableModel inside a scrolling JTable. The report gets two
 * rows per model component, one for the primary and one for the secondary table, each with the
 * mean level and mean limit of that component's columns.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The report shown after the component model is applied: per component of the project's Adjuster model and per
 * project table (primary, secondary), the rows that hold the component's level and limit columns and their means.
 */
public class ReportDialog extends JDialog {

    protected Table report = new ArrayDataTable();

    public ReportDialog() {
        try {
            buildReport();
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(new JScrollPane(new JTable(new RecordTableModel(report))), BorderLayout.CENTER);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setSize(600, 400);
            setLocationRelativeTo(null);
            // With application modality this call blocks until the window is closed, so the
            // constructor returns only afterwards.
            setVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // one report row per component and table
    protected void buildReport() throws Exception {
        AppContext4 app = AppContext4.getInstance();
        int componentColumn = report.addColumn("component", ColumnType.Int);
        int tableColumn = report.addColumn("table", ColumnType.Text);
        int rowsColumn = report.addColumn("rows", ColumnType.Int);
        int levelColumn = report.addColumn("level", ColumnType.Double);
        int limitColumn = report.addColumn("limit", ColumnType.Double);
        int count = app.getAdjuster().getModel().getCount();
        for (int k = 1; k <= count; k++) {
            for (Table table : new Table[] { app.getPrimaryTable(), app.getSecondaryTable() }) {
                int level = table.indexOfColumn(ColumnNames.levelName(k));
                int limit = table.indexOfColumn(ColumnNames.limitName(k));
                double levelSum = 0.0;
                double limitSum = 0.0;
                // A table missing either column counts zero rows, which skips the sums and leaves
                // both means at 0.0.
                int rows = (level >= 0 && limit >= 0) ? table.getRowCount() : 0;
                for (int r = 0; r < rows; r++) {
                    levelSum += table.getDouble(r, level);
                    limitSum += table.getDouble(r, limit);
                }
                int row = report.addRow();
                report.setInt(row, componentColumn, k);
                report.setText(row, tableColumn, table.getName());
                report.setInt(row, rowsColumn, rows);
                // Mean over the table's rows: levels 2, 4 and 6 give 12 / 3 = 4. The rows > 0
                // guard avoids dividing by zero.
                report.setDouble(row, levelColumn, rows > 0 ? levelSum / rows : 0.0);
                report.setDouble(row, limitColumn, rows > 0 ? limitSum / rows : 0.0);
            }
        }
    }
}

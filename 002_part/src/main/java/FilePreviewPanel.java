import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Preview of a SEG-Y file (FileLoadPanel): the trace-header fields of its first 100 traces, read through the
 * trace-header format, one row per trace.
 */
public class FilePreviewPanel extends JScrollPane {

    protected static final int TRACES = 100;

    protected DataBlock block;
    protected final ColumnSchema schema;
    protected DefaultTableModel model = new DefaultTableModel();

    public FilePreviewPanel(DataBlock block, ColumnSchema schema) {
        this.schema = schema;
        setViewportView(new JTable(model));
        setFile(block);
    }

    // shows the first traces of this file
    public void setFile(DataBlock block) {
        try {
            this.block = block;
            model.setRowCount(0);
            model.setColumnCount(0);
            if (!block.isValid()) return;
            DataSet traces = new DataSet();
            block.setSchema(schema);
            block.fill(traces, 0, TRACES, true, false);
            Schema columns = traces.getSchema();
            for (int c = 0; c < columns.getColumnCount(); c++) model.addColumn(columns.getColumn(c).name);
            for (int r = 0; r < traces.getRecordCount(); r++) {
                Object[] row = new Object[columns.getColumnCount()];
                for (int c = 0; c < row.length; c++) row[c] = traces.getRecord(r).getValues().getString(c);
                model.addRow(row);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

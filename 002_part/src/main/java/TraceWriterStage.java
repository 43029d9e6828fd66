import javax.swing.JComponent;

/**
 * Stage of SegyExporter's processing sequence: writes each trace's bin on the project grid (AppContext4's
 * GridCursor) into its inline and crossline header fields, from its x and y; traces without x and y keep the bin
 * they have. Output 0 is the input with the bins written.
 */
public class TraceWriterStage extends AbstractOptimizer {

    protected DataSet series = null;

    public TraceWriterStage() {
        title = "Grid bins";
        description = "Writes each trace's bin on the project grid from its x and y";
        interactive = false;
    }

    // the stage has no settings
    @Override
    public JComponent createPanel() throws Exception {
        throw new Exception("The stage has no settings");
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void setInput(DataSet data) throws Exception {
        series = data;
        Schema schema = data.getSchema();
        int x = schema.getColumnIndex(AppContext4.TRACES, "x");
        int y = schema.getColumnIndex(AppContext4.TRACES, "y");
        if (x < 0 || y < 0) {
            if (schema.hasColumn(AppContext4.TRACES, AppContext4.INLINE) && schema.hasColumn(AppContext4.TRACES, AppContext4.CROSSLINE)) return;
            throw new Exception("The traces have neither x and y nor inline and crossline");
        }
        int inline = schema.addColumn(AppContext4.TRACES, AppContext4.INLINE, ColumnType.Int);
        int crossline = schema.addColumn(AppContext4.TRACES, AppContext4.CROSSLINE, ColumnType.Int);
        GridCursor cursor = AppContext4.getInstance().getGridCursor();
        for (int i = 0; i < data.getRecordCount(); i++) {
            Record values = data.getRecord(i).getValues();
            cursor.setPosition(values.getDouble(x), values.getDouble(y));
            values.setInt(inline, cursor.gridX);
            values.setInt(crossline, cursor.gridY);
        }
    }

    @Override
    public int getOutputCount() {
        return 1;
    }

    @Override
    public boolean hasOutput(int index) throws Exception {
        return index == 0 && series != null;
    }

    @Override
    public DataSet getOutput(int index) throws Exception {
        return index == 0 ? series : null;
    }
}

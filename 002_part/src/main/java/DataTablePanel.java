/**
 * The rows of the program's trace table (ResultTableModel2 over AppContext4.getDataTable()), shown again each
 * time the data source tells of new data; the processing sequence it is shown beside is kept with it.
 */
public class DataTablePanel extends TableScrollPane implements PairVisitor {

    protected final DataSource source;
    protected final ActionCatalog sequence;

    public DataTablePanel(DataSource source, ActionCatalog sequence) {
        this.source = source;
        this.sequence = sequence;
        try {
            source.getChangeEvent().addListener(this);
            reload();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // shows the trace table as it is now (no rows while the source has no data)
    public void reload() {
        DataTable data = source.hasData() ? AppContext4.getInstance().getDataTable() : null;
        table.setModel(new ResultTableModel2(data));
    }

    @Override
    public void accept(Object sender, Object args) {
        try {
            if (sender == source) reload();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

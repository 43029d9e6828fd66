/*
 * Shows one row per station of a profile and lets a row selection pick the station the
 * ProfileModel works on. setProfile rebuilds the whole table and its model from the profile,
 * reading each station's traces through the processing sequence. valueChanged sends the selected
 * row's station number back to the model. Errors in either path are logged rather than thrown.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The LwrsWidget's table of the profile's stations: position, number of picks, and the number of traces and the
 * peak amplitude of the station's data after the processing sequence. Selecting a row makes its station the one
 * the charts show (ProfileModel).
 */
public class SemblanceTable extends BoxPanel implements ListSelectionListener {

    protected final ProfileModel model;
    protected final ActionCatalog sequence;
    protected Table rows = new ArrayDataTable();
    protected RecordTableModel tableModel = new RecordTableModel(rows);
    protected JTable table = new JTable(tableModel);

    public SemblanceTable(ProfileModel model, String title, ActionCatalog sequence) {
        super(Orientation.Vertical, 3, title);
        this.model = model;
        this.sequence = sequence;
        try {
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(this);
            addComponent(new JScrollPane(table), 10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // fills the table from the profile's stations (empty for no profile)
    public void setProfile(Profile profile) {
        try {
            // A new table is built and swapped in only at the end, so a failure part way leaves
            // the old rows shown; a null profile gives the columns with no rows.
            Table next = new ArrayDataTable();
            int station = next.addColumn("station", ColumnType.Int);
            int x = next.addColumn("x", ColumnType.Double);
            int y = next.addColumn("y", ColumnType.Double);
            int picks = next.addColumn("picks", ColumnType.Int);
            int traces = next.addColumn("traces", ColumnType.Int);
            int peak = next.addColumn("peak", ColumnType.Double);
            if (profile != null) {
                DataSeries samples = profile.getSamples();
                for (int i = 0; i < samples.size(); i++) {
                    SamplePoint point = samples.getSlot(i);
                    DataSet data = profile.readStation(i, sequence);
                    // The peak starts at 0, so a station without traces shows 0.
                    double max = 0.0;
                    for (int r = 0; r < data.getRecordCount(); r++) {
                        max = Math.max(max, data.getRecord(r).getReading().getMaxAmplitude());
                    }
                    int row = next.addRow();
                    next.setInt(row, station, i);
                    next.setDouble(row, x, point.pointX);
                    next.setDouble(row, y, point.pointY);
                    // picks is the number of entries of the station's sample point.
                    next.setInt(row, picks, point.size());
                    next.setInt(row, traces, data.getRecordCount());
                    next.setDouble(row, peak, max);
                }
            }
            rows = next;
            tableModel = new RecordTableModel(rows);
            table.setModel(tableModel);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {
            // Only the final selection event counts, so a drag across rows sets the station once.
            if (e.getValueIsAdjusting()) return;
            int row = table.getSelectedRow();
            // Column 0 is the station column because setProfile adds it first; with no selection
            // getSelectedRow is -1 and the model is left unchanged.
            if (row >= 0) model.setStation(rows.getInt(row, 0));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

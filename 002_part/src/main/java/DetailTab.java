import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The detail tab of a catalog table's view (DataTabbedPane): the table's rows (ResultTableModel3), or only the row
 * picked on the map of the same table (ChangeFieldEvent from its StyleEditorPane). Its Add column button adds a
 * column to the table (AddVariableDialog); the rows are read again when columns are added.
 */
public class DetailTab extends BoxPanel implements ActionListener, PairVisitor, DatasetHolder {

    protected final Console console;
    protected final String band;

    protected final ResultTableModel3 model = new ResultTableModel3(this);
    protected final JTable rows = new JTable();
    protected JButton allButton;
    protected JButton addButton;

    public DetailTab(Console console, String band, GeometryMode mode) {
        super(Orientation.Vertical, 3, null);
        this.console = console;
        this.band = band;
        try {
            BoxPanel buttons = addBox(Orientation.Horizontal, 3, null, 0);
            allButton = buttons.addButton("All rows", this, 0);
            addButton = buttons.addButton("Add column", this, 0);
            buttons.addGap(10);
            addComponent(new JScrollPane(rows), 10);
            load();
            ChangeFieldEvent.getListeners().addListener(this);
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // shows all rows of the catalog table, read again
    public void load() throws Exception {
        Table table = console.query(band, "SELECT * FROM " + Console.quote(band), ColumnNames.DEFAULT);
        ArrayList<Integer> all = new ArrayList<Integer>();
        for (int row = 0; row < table.getRowCount(); row++) all.add(row);
        show(table, all);
    }

    protected void show(Table table, ArrayList<Integer> rowIndices) {
        model.dataSource = table;
        model.rowIndices = rowIndices;
        if (rows.getModel() != model) rows.setModel(model);
        else model.fireTableStructureChanged();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == allButton) load();
            if (e.getSource() == addButton) {
                AppContext4 context = AppContext4.getInstance();
                new AddVariableDialog(band, context.getMainFrame(), "Add column", console,
                        context.getSecondaryTable(), context.getPrimaryTable());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // a point of this table was picked on its map: only that row is shown
    @Override
    public void accept(Object source, Object event) {
        try {
            if (!(source instanceof StyleEditorPane) || !(event instanceof ChangeFieldEvent)) return;
            StyleEditorPane pane = (StyleEditorPane) source;
            int row = ((ChangeFieldEvent) event).row;
            if (!pane.layerType.equalsIgnoreCase(band) || pane.layerData == null || row < 0) return;
            ArrayList<Integer> picked = new ArrayList<Integer>();
            picked.add(row);
            show(pane.layerData, picked);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onEvent(EventType2 type, Object source, Object param) {
        try {
            if (type == EventType2.ColumnsModified) load();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

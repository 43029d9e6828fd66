import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The summary tab of a catalog table's view (DataTabbedPane): its size, and the values of one column chosen from
 * its columns, row by row (InfoTableModel). Read again when a column is added to the catalog.
 */
public class SummaryTab extends BoxPanel implements ActionListener, DatasetHolder {

    protected final Console console;
    protected final String band;

    protected Table table = new ArrayDataTable();
    protected InfoTableModel model = new InfoTableModel(table);
    protected final JLabel sizeLabel = new JLabel("");
    protected final JComboBox<String> columnChoice = new JComboBox<String>();
    protected final JTable values = new JTable();
    // the rows listed in a SelectionDialog (one ScanResult each); the row chosen is selected in the values
    protected javax.swing.JButton rowsButton;

    public SummaryTab(Console console, String band, GeometryMode mode) {
        super(Orientation.Vertical, 3, null);
        this.console = console;
        this.band = band;
        try {
            addComponent(sizeLabel, 0);
            addComponent(columnChoice, 0);
            addComponent(new JScrollPane(values), 10);
            rowsButton = addButton("Choose a row...", this, 0);
            columnChoice.addActionListener(this);
            load();
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // reads the catalog table again and shows its first column
    public void load() throws Exception {
        table = console.query(band, "SELECT * FROM " + Console.quote(band), ColumnNames.DEFAULT);
        model = new InfoTableModel(table);
        values.setModel(model);
        sizeLabel.setText(table.getRowCount() + " rows, " + table.getColumnCount() + " columns");
        columnChoice.removeActionListener(this);
        columnChoice.removeAllItems();
        for (String name : table.getColumnNames()) columnChoice.addItem(name);
        columnChoice.addActionListener(this);
        if (columnChoice.getItemCount() > 0) columnChoice.setSelectedIndex(0);
        model.setIndex(columnChoice.getSelectedIndex());
    }

    // another column was chosen
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == rowsButton) {
                chooseRow();
                return;
            }
            model.setIndex(columnChoice.getSelectedIndex());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // each row as a ScanResult: title the chosen column's value, author the column, version the row number
    protected void chooseRow() throws Exception {
        ArrayList<ScanResult> rows = new ArrayList<ScanResult>();
        for (int row = 0; model.getIndex() >= 0 && row < table.getRowCount(); row++) {
            ScanResult result = new ScanResult(this);
            result.title = table.formatCell(row, model.getIndex(), 5);
            result.author = table.getColumnName(model.getIndex());
            result.version = Integer.toString(row + 1);
            rows.add(result);
        }
        SelectionDialog dialog = new SelectionDialog(new ResultTableModel(rows), rows);
        if (dialog.confirmed && dialog.selectedIndex >= 0 && dialog.selectedIndex < rows.size()) {
            values.setRowSelectionInterval(dialog.selectedIndex, dialog.selectedIndex);
            values.scrollRectToVisible(values.getCellRect(dialog.selectedIndex, 0, true));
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

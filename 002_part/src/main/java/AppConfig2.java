import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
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
    protected final JTable list = new JTable(summary);
    // each table's display settings (labelled by its name), edited in the DataTypePanel below the list: choosing a
    // table shows its settings, each edit is written back
    public final HashMap<String, SeriesSettings> series = new HashMap<String, SeriesSettings>();
    public final DataTypePanel typePanel = new DataTypePanel(this);

    public AppConfig2(AppSettings settings) {
        super(new BorderLayout());
        this.settings = settings;
        try {
            add(new JScrollPane(list), BorderLayout.CENTER);
            BoxPanel row = BoxPanel.createRow(3, null);
            row.addComponent(typePanel.label, 10);
            row.addComponent(typePanel.valueField, 5);
            row.addComponent(typePanel.typeCombo, 0);
            row.addComponent(typePanel.optionD, 0);
            row.addComponent(typePanel.optionE, 0);
            row.addComponent(typePanel.optionF, 0);
            add(row, BorderLayout.SOUTH);
            list.getSelectionModel().addListSelectionListener(e -> showSeries());
            java.awt.event.ActionListener apply = e -> typePanel.apply();
            typePanel.valueField.addActionListener(apply);
            typePanel.typeCombo.addActionListener(apply);
            typePanel.optionD.addActionListener(apply);
            typePanel.optionE.addActionListener(apply);
            typePanel.optionF.addActionListener(apply);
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

    // shows the display settings of the chosen table (none chosen: the controls are hidden)
    public void showSeries() {
        try {
            int row = list.getSelectedRow();
            if (row < 0) {
                typePanel.setControlsVisible(false);
                return;
            }
            String name = (String) summary.getValueAt(row, 0);
            SeriesSettings settings = series.get(name);
            if (settings == null) {
                settings = new SeriesSettings();
                settings.label = name;
                series.put(name, settings);
            }
            typePanel.showRecord("", settings);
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

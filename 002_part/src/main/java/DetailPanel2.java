import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The details page of a result view (ResultTabbedPane): each setting of the view (source, format, options) with its value, read again whenever the page is shown. */
public class DetailPanel2 extends JPanel {

    protected final AppSettings settings;
    protected final DefaultTableModel details = new DefaultTableModel(new Object[] { "Setting", "Value" }, 0);

    public DetailPanel2(AppSettings settings) {
        super(new BorderLayout());
        this.settings = settings;
        try {
            add(new JScrollPane(new JTable(details)), BorderLayout.CENTER);
            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentShown(ComponentEvent e) {
                    refresh();
                }
            });
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // lists the settings again, by name
    public void refresh() {
        try {
            details.setRowCount(0);
            for (String key : new TreeSet<String>(settings.store.stringPropertyNames())) {
                details.addRow(new Object[] { key, settings.store.getProperty(key) });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

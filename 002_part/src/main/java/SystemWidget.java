/*
 * Lists runtime and program facts in a two-column table: Java version and vendor, operating
 * system, processor count, heap figures, and the data and working folders from AppContext4. The
 * constructor builds the table and Refresh button and fills the rows once; each button press runs
 * refresh again, which rebuilds every row from fresh readings.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The system window (DisplayModeMenu opens it by class name): the Java runtime, the machine, the memory and the program's folders. */
public class SystemWidget extends JPanel implements ActionListener {

    protected final DefaultTableModel facts = new DefaultTableModel(new Object[] { "Item", "Value" }, 0);
    protected final JButton refreshButton = new JButton("Refresh");

    public SystemWidget() {
        super(new BorderLayout());
        try {
            add(new JScrollPane(new JTable(facts)), BorderLayout.CENTER);
            add(refreshButton, BorderLayout.SOUTH);
            refreshButton.addActionListener(this);
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // reads the facts again
    public void refresh() {
        try {
            Runtime runtime = Runtime.getRuntime();
            AppContext4 context = AppContext4.getInstance();
            // Clearing first keeps repeated refreshes from appending a second copy of each row.
            facts.setRowCount(0);
            facts.addRow(new Object[] { "Java", System.getProperty("java.version") + " " + System.getProperty("java.vendor") });
            facts.addRow(new Object[] { "System", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch") });
            facts.addRow(new Object[] { "Processors", runtime.availableProcessors() });
            // Used memory is the claimed heap minus its free part, in decimal megabytes truncated:
            // 268435456 total less 100000000 free gives 168.
            facts.addRow(new Object[] { "Memory used (MB)", (runtime.totalMemory() - runtime.freeMemory()) / 1000000 });
            facts.addRow(new Object[] { "Memory free (MB)", runtime.freeMemory() / 1000000 });
            facts.addRow(new Object[] { "Memory max (MB)", runtime.maxMemory() / 1000000 });
            facts.addRow(new Object[] { "Data folder", context.getDataFolder() });
            facts.addRow(new Object[] { "Working folder", context.getWorkingDirectory() });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only refreshButton registers this listener, so every action is a refresh request.
        refresh();
    }
}

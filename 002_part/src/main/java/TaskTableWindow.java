import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The jobs of the work folder (WorkspaceManager) in a table (TaskTableModel): a job's button (last column) stops it
 * while it runs (ButtonCellEditor); Remove removes the selected jobs. Opened from the tools menu.
 */
public class TaskTableWindow extends JPanel implements ActionListener {

    protected final TaskTableModel model = new TaskTableModel();
    protected final JTable table = new JTable(model);
    protected final JButton removeButton = new JButton("Remove");

    public TaskTableWindow() {
        super(new BorderLayout());
        try {
            table.getColumnModel().getColumn(9).setCellRenderer(new TableButtonRenderer());
            table.getColumnModel().getColumn(9).setCellEditor(new ButtonCellEditor(new JCheckBox()));
            add(new JScrollPane(table), BorderLayout.CENTER);
            removeButton.addActionListener(this);
            add(removeButton, BorderLayout.SOUTH);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == removeButton) {
            model.cancelTasks(table.getSelectedRows());
        }
    }
}

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The editor of a ConfigDialog's document (Config3 picks): one table row per pick (trace, component, x, y, A, B),
 * with buttons to add and remove rows. Each edit is written into the document at once, so the dialog sees it; when
 * the document changes otherwise (a file imported), the rows are filled from it again.
 */
public class DocumentPanel extends JPanel implements TableModelListener, ActionListener, PairVisitor {

    protected static final String[] COLUMNS = { "trace", "component", "x", "y", "A", "B" };

    protected Config3 document;
    protected DialogType type;
    protected DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
            return Double.class;
        }
    };
    protected JTable table = new JTable(model);
    protected JButton addButton;
    protected JButton removeButton;
    // true while the rows are being refilled from the document, and while they are written into it
    protected boolean loading = false;
    protected boolean writing = false;
    // true once release() was called
    protected boolean released = false;

    public DocumentPanel(Config3 document, DialogType type) {
        super(new BorderLayout());
        this.document = document;
        this.type = type;
        try {
            add(new JScrollPane(table), BorderLayout.CENTER);
            BoxPanel buttons = BoxPanel.createRow(3, null);
            addButton = buttons.addButton("Add", this, 0);
            removeButton = buttons.addButton("Remove", this, 0);
            buttons.addGap(10);
            add(buttons, BorderLayout.SOUTH);
            reloadView();
            model.addTableModelListener(this);
            document.addChangeListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // fills the rows from the document's picks
    public void reloadView() {
        try {
            loading = true;
            if (table.isEditing()) table.getCellEditor().cancelCellEditing();
            model.setRowCount(0);
            for (double[] pick : document.picks) {
                Object[] row = new Object[COLUMNS.length];
                for (int c = 0; c < COLUMNS.length; c++) row[c] = pick[c];
                model.addRow(row);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            loading = false;
        }
    }

    // ends a cell edit in progress and writes the rows into the document
    public void commitEdits() {
        try {
            if (table.isEditing()) table.getCellEditor().stopCellEditing();
            writeDocument();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the panel lets go of its document: edits in progress are dropped and later changes are not written
    public void release() {
        try {
            model.removeTableModelListener(this);
            released = true;
            if (table.isEditing()) table.getCellEditor().cancelCellEditing();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the rows as the document's text (one pick a line; empty cells count as 0)
    protected void writeDocument() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < model.getRowCount(); r++) {
            for (int c = 0; c < COLUMNS.length; c++) {
                Object value = model.getValueAt(r, c);
                text.append(c > 0 ? " " : "").append(value == null ? "0" : value.toString());
            }
            text.append('\n');
        }
        writing = true;
        try {
            document.importFile(text.toString());
        } finally {
            writing = false;
        }
    }

    // the document changed: unless this panel wrote it, the rows show it again
    @Override
    public void accept(Object source, Object detail) {
        if (!writing && !released) reloadView();
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        try {
            if (!loading) writeDocument();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == addButton) {
                model.addRow(new Object[] { 0.0, 1.0, 0.0, 0.0, 0.0, 0.0 });
            }
            if (e.getSource() == removeButton) {
                int[] rows = table.getSelectedRows();
                for (int i = rows.length - 1; i >= 0; i--) model.removeRow(rows[i]);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Shows a cell as a check box: ticked for Boolean.TRUE, or for a project layer (FolderNode) that is complete (FolderNode.isValid); the box is labelled with the value. */
public class BoolCellRenderer extends JCheckBox implements TableCellRenderer {

    public BoolCellRenderer() {
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        if (value instanceof Boolean) {
            setSelected((Boolean) value);
            setText("");
        } else {
            setSelected(value instanceof FolderNode && ((FolderNode) value).isValid());
            setText(value == null ? "" : value.toString());
        }
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}

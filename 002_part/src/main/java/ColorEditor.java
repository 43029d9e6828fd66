import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** A table cell editor for a Color: a button that opens a colour chooser on the cell's colour. */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    protected Color color = Color.BLACK;
    protected final JButton button = new JButton();

    public ColorEditor() {
        button.setBorderPainted(false);
        button.addActionListener(this);
    }

    @Override
    public Object getCellEditorValue() {
        return color;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof Color) color = (Color) value;
        button.setBackground(color);
        return button;
    }

    // the button was pressed: the colour chosen (if any) becomes the cell's
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Color chosen = JColorChooser.showDialog(button, "Colour", color);
            if (chosen != null) color = chosen;
            fireEditingStopped();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

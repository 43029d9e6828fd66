/*
 * Edits a table cell as a button. When an edit starts, the button takes the cell's text and the
 * row colors. When the table asks for the edited value, the kind of value decides the action: a
 * FolderNode is run through a Runner and opened, and a Node has its data store reset. The editing
 * flag is set at edit start and cleared by reading the value or by stopping the edit, so the
 * action happens once per edit.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor2 extends DefaultCellEditor {
  protected JButton button;
  private String text;
  /**
   * Set when the editor component is handed out and cleared when the value is read or editing
   * stops, so a second getCellEditorValue call for the same edit does nothing but return the text.
   */
  private boolean editing;
  private Object value;

  private static final String[] strings;
  // decodes the string table
  static {
    String values[] = new String[] {
      "",
      "",
    };
    for (int n = 0; n < values.length; ++n) {
      char[] old = values[n].toCharArray();
      for (int i = 0; i < old.length; ++i) {
        int k = 0;
        switch (i % 5) {
        case 0:
          k = 33;
          break;
        case 1:
          k = 1;
          break;
        case 2:
          k = 2;
          break;
        case 3:
          k = 7;
          break;
        default:
          k = 67;
        }
        old[i] = (char) (old[i] ^ k);
      }
      values[n] = new String(old).intern();
    }
    strings = values;
  }

  public ButtonCellEditor2(JCheckBox checkBox) {
    super(checkBox);
    button = new JButton();
    button.setOpaque(true);
    button.addActionListener(new EditorAction(this));
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
    if (isSelected) {
      button.setForeground(table.getSelectionForeground());
      button.setBackground(table.getSelectionBackground());

      if (ConfigLoader.flowFlag != 0) {
        button.setForeground(table.getForeground());
        button.setBackground(table.getBackground());

      }
    } else {
      button.setForeground(table.getForeground());
      button.setBackground(table.getBackground());
    }
    // A null cell shows an empty button and later returns an empty string as its value.
    text = (value == null) ? "" : value.toString();
    button.setText(text);
    editing = true;
    // Kept so getCellEditorValue can choose its action by the type of the cell value, not by the
    // button text.
    this.value = value;
    return button;
  }

  @Override
  public Object getCellEditorValue() {
    int p = ConfigLoader.flowFlag;

    done: if (editing) {
      // A FolderNode is first run through a Runner and then opened; the Node branch below is
      // tested independently.
      if (value instanceof FolderNode) {
        FolderNode dataNode = (FolderNode) value;
        Runner dataFileHandler = new Runner(dataNode);
        dataFileHandler.run();
        dataNode.open(strings[0]);
        if (p == 0)
          break done;
      }

      if (value instanceof Node) {
        Node dn = ((Node) value);
        dn.getData().getStore().reset();
        if (p == 0)
          break done;
      }
      JOptionPane.showMessageDialog(button, text + strings[1]);
    }
    editing = false;
    // Returns a new String equal to the text shown when editing began.
    return new String(text);
  }

  @Override
  public boolean stopCellEditing() {
    editing = false;
    return super.stopCellEditing();
  }

  @Override
  protected void fireEditingStopped() {

    super.fireEditingStopped();
  }

}

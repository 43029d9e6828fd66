/*
 * Shows a modal form that asks for a column name and a numeric type, then adds that column through
 * a Console and, when the mode is one of the two catalog keys, also through up to two Table
 * objects. The constructor builds the form and shows it. Pressing OK runs submit, which cleans the
 * name, adds the column to each chosen target and publishes a ColumnsModified event. The dialog
 * closes only when submit returns true; Cancel or the window's close button disposes it without
 * adding anything.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

//*************************************************************************
//**********  ADD VARIABLE DIALOG  ****************************************
//*************************************************************************
/**
 *  Prompts the user for a new column name and type, and then adds
 *  the column to one or two specified tables.
 *
 ******************************************************************************/

public class AddVariableDialog extends JDialog implements ActionListener, ItemListener {

  protected BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
  protected GridPanel formPanel = new GridPanel(3, null);

  protected JButton okButton = new JButton(strings[7]);
  protected JButton cancelButton = new JButton(strings[10]);
  /**
   * Checked by default in multiple mode; when it is selected, submit adds the column to
   * secondaryTarget and to the target's SECONDARY table.
   */
  protected JCheckBox repeatCheck = new JCheckBox(strings[5]);
  /**
   * Checked by default in multiple mode; when it is selected, submit adds the column to callback
   * and to the target's PRIMARY table.
   */
  protected JCheckBox copyCheck = new JCheckBox(strings[2]);
  protected JTextField nameField = new JTextField("");

  protected JComboBox<String> typeCombo = new JComboBox<String>();
  protected Console target;
  /**
   * Outside multiple mode this is the only key passed to target.addColumn; it is also compared
   * with the two catalog keys to set multiple.
   */
  protected String mode;
  /**
   * True only when mode matches AppContext4.SECONDARY or AppContext4.PRIMARY, ignoring case; it
   * decides whether the two check boxes appear and which tables submit writes to.
   */
  protected boolean multiple = false;

  /**
   * Both tables are optional: submit skips either one when it is null and still adds the column
   * through the Console.
   */
  protected Table secondaryTarget = null;
  protected Table callback = null;

  private static final String[] strings;
  static {
    // Decodes the XOR-encoded string table
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        // The key cycles over five values by character position, so position 5 uses the same key
        // as position 0.
        switch (i % 5) {
        case 0:
          key = 32;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 12;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 14;
          break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
    // the two catalog tables a column can go to both of (their keys must differ) and the places of the form and buttons
    strings[0] = AppContext4.SECONDARY; strings[1] = AppContext4.PRIMARY;
    strings[3] = BorderLayout.CENTER; strings[11] = BorderLayout.SOUTH;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
  }

//-------------------------------------------------------------------------------------

  public AddVariableDialog(String mode, Frame parent, String title, Console primary,
                           Table secondary, Table callback) {

    super(parent, title, true);

    try {
      this.secondaryTarget = secondary;
      this.callback = callback;
      target = primary;
      this.mode = mode;
      // A null mode throws here; the catch below logs it, and the dialog is then neither built nor
      // shown.
      multiple = ((mode.equalsIgnoreCase(strings[0])) || (mode.equalsIgnoreCase(strings[1])));
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(formPanel, strings[3]);
      // Grid row counter. With the two check boxes the name goes on row 2 and the type on row 3;
      // without them, on rows 0 and 1.
      int row = 0;

      if (multiple) {
        formPanel.placeWeighted(repeatCheck, row++, 1, 1, 5);
        repeatCheck.setSelected(true);
        formPanel.placeWeighted(copyCheck, row++, 1, 1, 5);
        copyCheck.setSelected(true);
      }

      formPanel.placeWeighted(new JLabel(strings[4]), row, 0, 1, 1);
      formPanel.placeWeighted(nameField, row, 1, 1, 5);
      ++row;
      formPanel.placeWeighted(new JLabel(strings[6]), row, 0, 1, 1);
      formPanel.placeWeighted(typeCombo, row, 1, 1, 5);

      // In submit, index 0 maps to ColumnType.Int and any other index to Double, so selecting
      // index 1 makes Double the default.
      typeCombo.setEditable(false);
      typeCombo.addItem(strings[8]);
      typeCombo.addItem(strings[9]);
      typeCombo.setSelectedIndex(1);

      buttons.addComponent(okButton, 0);
      buttons.addComponent(cancelButton, 0);
      buttons.addGap(12);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

      getContentPane().add(buttons, strings[11]);
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      pack();
      setLocationRelativeTo(null);
      // The dialog is modal, so this call returns only after the dialog is disposed, and the
      // constructor returns only after the user has finished with it.
      setVisible(true);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

//-------------------------------------------------------------------------------------

  protected boolean submit() {
    try {
      ColumnType type = ColumnType.Double;
      if (typeCombo.getSelectedIndex() == 0) {
        type = ColumnType.Int;
      }

      // Cleaning may reduce the input to nothing; an empty result clears the field and returns
      // false, which keeps the dialog open for another try.
      String columnName = ChartUtils.cleanName(nameField.getText(), true, false);
      if (columnName.length() < 1) {
        nameField.setText("");
        return false;
      }

      // The two check boxes are independent: both, one or neither side can receive the column, and
      // with neither checked nothing is added but the event is still published.
      if (multiple) {
        if (copyCheck.isSelected()) {
          if (callback != null) callback.addColumn(columnName, type);
          target.addColumn(strings[1], columnName, type);
        }
        if (repeatCheck.isSelected()) {
          if (secondaryTarget != null) secondaryTarget.addColumn(columnName, type);
          target.addColumn(strings[0], columnName, type);
          // In debug mode the column is also added under the dialog's own mode key.
          if (DataTabbedPane.debugMode) {
            target.addColumn(mode, columnName, type);
          }
        }
      }
      else {
        target.addColumn(mode, columnName, type);
      }

      // Published once, after every addition has returned; an exception before this line skips the
      // event and makes submit return false.
      EventBus.publish(EventType2.ColumnsModified, null, null);
      return true;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    }
  }

//-------------------------------------------------------------------------------------

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // A false result leaves the dialog open so the user can correct the name.
      if (e.getSource() == okButton) {
        if (submit() == false)
          return;
        dispose();
        return;
      }
      if (e.getSource() == cancelButton) {
        dispose();
        return;
      }
    }
    catch (Exception e2) {
      ErrorLogger.log(e2);
    }
  }

//-------------------------------------------------------------------------------------

}; //class AddVariableDialog

/*
 * Shows a modal form that asks for a name, checks the name on every edit and, on OK, adds a Float
 * column filled with -9999 to the shared data table. The column's name is a fixed prefix followed
 * by the typed text. The three document listener methods all call validateName. validateName
 * enables OK only when the text passes a length check, a syntax check, a reserved-word check and a
 * uniqueness check, and it shows either the reason for failure or the final name in messageLabel.
 * Callers use showDialog, then read accepted, which becomes true only after the column has been
 * added.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//*************************************************************************
//**********  NEW NAME DIALOG  ********************************************
//*************************************************************************
/**
 *  Prompts the user for a new name and, if valid, creates a new column
 *  with that name.
 *
 ******************************************************************************/

public class NewNameDialog extends JDialog implements ActionListener,
                                                      DocumentListener {

  protected JButton okButton = new JButton(strings[4]);
  protected JButton cancelButton = new JButton(strings[3]);
  protected JTextField nameField = new JTextField("");
  protected JLabel messageLabel = new JLabel("");
  
  /**
   * Reset by showDialog and set true only by a successful OK; Cancel or closing the window leaves
   * it false.
   */
  public boolean accepted = false;

  private static final String[] strings;
  static {
    // Decodes the XOR-encoded string table
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
        case 0:
          key = 38;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 120;
          break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
    // the places of the two panels must not be blank
    strings[5] = BorderLayout.CENTER;
    strings[1] = BorderLayout.SOUTH;
  }

//-------------------------------------------------------------------------------------

  /**  Creates the <code>NewNameDialog</code> and centers it on the screen  */

  public NewNameDialog() {
    try {
      getContentPane().setLayout(new BorderLayout());
      BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);

      GridPanel options = panel.addGrid(3, 0);
      // Row 0 holds the prompt and the field; row 1 holds a blank label beside the message line
      // that validateName fills.
      options.placeRow2(0, new JLabel(strings[2]), nameField);
      options.placeRow2(1, new JLabel(" "), messageLabel);
      // Every insertion, removal or attribute change in the text reruns validateName, so the OK
      // state always follows the current text.
      nameField.getDocument().addDocumentListener(this);
      panel.addGap(10);

      BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
      buttons.addComponent(okButton, 0);
      buttons.addComponent(cancelButton, 0);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      buttons.addGap(10);

      getContentPane().add(panel, strings[5]);
      getContentPane().add(buttons, strings[1]);
      // Application-modal, so the setVisible call in showDialog blocks until the dialog is hidden
      // or disposed.
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(
             javax.swing.WindowConstants.HIDE_ON_CLOSE);
      pack();
      // Widens the packed size by 100 pixels and keeps the packed height.
      setSize(getSize().width + 100, getSize().height);
      setTitle(strings[0]);
      setLocationRelativeTo(null);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

//-------------------------------------------------------------------------------------

  protected void validateName() {
    try {
      // OK is disabled first and enabled again only when every check below passes, so any early
      // return leaves it off.
      okButton.setEnabled(false);
      String str = nameField.getText();
      messageLabel.setText("");
      // Names shorter than three characters fail before any other check; a two-letter name, for
      // example, stops here.
      if (str.length() < 3) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[12]);
        return;
      }
      if (!CsvParser.isValidName(str, true, false)) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[10]);
        return;
      }
      // The reserved-word check uses the name as typed, without the prefix.
      if (CsvParser.isReserved(str)) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[9]);
        return;
      }
      // The uniqueness check uses the prefixed form, which is the same name actionPerformed will
      // create.
      str = strings[6] + str;
      if (AppContext4.getInstance().getDataTable().hasColumn(str)) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[8]);
        return;
      }
      okButton.setEnabled(true);
      messageLabel.setForeground(Color.blue);
      // On success the message turns blue and shows the full prefixed name that OK will add.
      messageLabel.setText(strings[11] + str);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

//-------------------------------------------------------------------------------------

  @Override
  public void insertUpdate(DocumentEvent e) {
    try {
      validateName();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

//-------------------------------------------------------------------------------------

  @Override
  public void removeUpdate(DocumentEvent e) {
    try {
      validateName();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

//-------------------------------------------------------------------------------------

  @Override
  public void changedUpdate(DocumentEvent e) {
    try {
      validateName();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

//-------------------------------------------------------------------------------------

  /**  Validates the current name and displays the dialog  */

  public void showDialog() {
    try {
      // Cleared so that a previous OK does not carry over into this showing.
      accepted = false;
      // Run before showing so the OK button and the message match any text left in the field from
      // an earlier use.
      validateName();
      setVisible(true);
      requestFocus();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

//-------------------------------------------------------------------------------------

  /**  Specifies whether the dialog can be closed; always true here  */

  protected boolean allowsClose() {
    return true;
  }

//-------------------------------------------------------------------------------------

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == okButton) {
        String name = nameField.getText();
        String newName = strings[6] + name;
        AppContext4 map = AppContext4.getInstance();

        // If the table already holds a Float column, the user must confirm. showConfirmDialog with
        // option type 0 (YES_NO_OPTION) returns 0 only for Yes, so any other answer returns here
        // with the dialog still open.
        if (map.getDataTable().hasColumnOfType(ColumnType.Float)) {
          if (JOptionPane.showConfirmDialog(null, strings[7], "", 0) != 0)
            return;
          // Shows the wait cursor while resetData runs; the default cursor is set after the inner
          // try, so it is restored even when resetData throws.
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          try {
            map.resetData();
          }
          catch (Exception e2) {
          }
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        // Fetched after any reset, so the column goes into whatever table getDataTable returns at
        // this point.
        DataTable imd = map.getDataTable();
        // addColumn's result is passed straight to fillColumn, which fills the new Float column
        // with -9999.
        imd.fillColumn(imd.addColumn(newName, ColumnType.Float), -9999);
        // Set only after the column has been added; an exception above leaves it false and the
        // dialog open.
        accepted = true;

        dispose();
      }
      // A separate check; the OK branch has already disposed the dialog, and the two sources
      // cannot both match.
      if (e.getSource() == cancelButton)
        dispose();
    }
    catch (Exception exc) {
      ErrorLogger.log(exc);
    }
  }

//-------------------------------------------------------------------------------------

}; //class NewNameDialog

/*
 * Shows a project's id and title in two text fields and reports the user's choice through
 * getResult, getId and getTitle. The constructor only copies the values into the fields, and
 * nothing is written back to the project, so a caller reads the entered values after showDialog
 * returns. Because the dialog is application-modal, showDialog blocks until OK or Cancel hides it.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

/** A modal dialog editing a project's (ConfigLoader's) id and title; getResult() is true when the user confirmed a non-empty id. */
public class ProjectEditDialog extends JDialog implements ActionListener {

    protected final JTextField idField = new JTextField(20);
    protected final JTextField titleField = new JTextField(20);
    protected JButton okButton;
    protected JButton cancelButton;
    protected boolean result = false;

    public ProjectEditDialog(ConfigLoader project) {
        try {
            setModalityType(ModalityType.APPLICATION_MODAL);
            // Closing the window only hides it and leaves result untouched, so a first showing
            // closed this way reports false.
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            getContentPane().setLayout(new BorderLayout());
            idField.setText(project.id);
            titleField.setText(project.title);

            BoxPanel fields = new BoxPanel(Orientation.Vertical, 3, null);
            fields.addPair(new javax.swing.JLabel("Id"), 0, idField, 10);
            fields.addPair(new javax.swing.JLabel("Title"), 0, titleField, 10);
            getContentPane().add(fields, BorderLayout.CENTER);

            BoxPanel buttons = BoxPanel.createRow(3, null);
            okButton = buttons.addButton("OK", this, 0);
            cancelButton = buttons.addButton("Cancel", this, 0);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void showDialog() {
        setVisible(true);
    }

    public boolean getResult() {
        return result;
    }

    /**
     * Read live from the field and trimmed, so an id of spaces alone counts as empty.
     */
    public String getId() {
        return idField.getText().trim();
    }

    /** the project title entered (not the window's title) */
    @Override
    public String getTitle() {
        return titleField.getText().trim();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            // An empty id keeps the dialog open without any message, so the user must type an id
            // or cancel.
            if (getId().length() < 1) {
                return;
            }
            result = true;
            setVisible(false);
        } else if (event.getSource() == cancelButton) {
            result = false;
            setVisible(false);
        }
    }
}

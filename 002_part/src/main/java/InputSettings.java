import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The calibration's input (SimulationMenu's Calibrate), asked in a modal dialog when made: the name of the column
 * the residuals go into, the output rate and the input pressure. OK is taken only with a column name; then
 * accepted is true.
 */
public class InputSettings extends JDialog implements ActionListener {

    public boolean accepted = false;
    protected final JTextField columnField = new JTextField("residual", 12);
    protected final JTextField rateField = new JTextField("1.0", 12);
    protected final JTextField pressureField = new JTextField("0.0", 12);
    protected final JButton okButton = new JButton("OK");
    protected final JButton cancelButton = new JButton("Cancel");

    public InputSettings() {
        try {
            getContentPane().setLayout(new BorderLayout());
            BoxPanel form = new BoxPanel(Orientation.Vertical, 3, null);
            GridPanel grid = form.addGrid(3, null, 0);
            grid.placeRow2(0, new JLabel("Column"), columnField);
            grid.placeRow2(1, new JLabel("Output rate"), rateField);
            grid.placeRow2(2, new JLabel("Input pressure"), pressureField);
            BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
            buttons.addGap(10);
            buttons.addComponent(okButton, 0);
            buttons.addComponent(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(form, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getColumnName() {
        return columnField.getText().trim();
    }

    // the output rate, above 0 (1 when the field holds no number)
    public double getOutputRate() {
        return UiUtils.clampDoubleField(rateField, 1.0, 1.0e-6, 1.0e9);
    }

    public double getInputPressure() {
        return UiUtils.clampDoubleField(pressureField, 0.0, -1.0e9, 1.0e9);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            if (getColumnName().length() < 1) return;
            accepted = true;
        }
        dispose();
    }
}

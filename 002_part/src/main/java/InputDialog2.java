import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** A modal dialog asking for four numbers, one text field per label; OK sets accepted, getValue reads a field within bounds. */
public class InputDialog2 extends JDialog implements ActionListener {

    public boolean accepted = false;

    protected final ArrayList<JTextField> fields = new ArrayList<JTextField>();
    protected final JLabel messageLabel = new JLabel("");
    protected final JButton okButton = new JButton("OK");
    protected final JButton cancelButton = new JButton("Cancel");

    public InputDialog2(Frame owner, String title, String first, String second, String third, String fourth) {
        super(owner, title, true);
        try {
            getContentPane().setLayout(new BorderLayout());
            GridPanel grid = new GridPanel(3);
            grid.placeRow2(0, messageLabel, new JLabel(""));
            String[] labels = { first, second, third, fourth };
            for (int i = 0; i < labels.length; i++) {
                JTextField field = new JTextField("", 10);
                fields.add(field);
                grid.placeRow2(i + 1, new JLabel(labels[i]), field);
            }
            getContentPane().add(grid, BorderLayout.CENTER);

            BoxPanel buttons = BoxPanel.createRow(3, null);
            buttons.addGap(10);
            buttons.addComponent(okButton, 0);
            buttons.addComponent(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // shows the dialog with this message over the fields and waits until it is closed
    public void showDialog(String message) {
        try {
            accepted = false;
            messageLabel.setText(message);
            pack();
            setLocationRelativeTo(getOwner());
            setVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the number in field idx held to [min, max]; def when the field holds no number
    public double getValue(int idx, double def, double min, double max) {
        return UiUtils.parseDoubleInRange(fields.get(idx).getText().trim(), def, min, max);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            accepted = e.getSource() == okButton;
            dispose();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

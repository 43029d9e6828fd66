import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A modal dialog editing one value of a project entry (ModelRecord, an elevation or velocity of a layer): the value at
 * the project's cursor row (a point or a line, ConfigLoader.getCursorPosition). getResult() is true when the user
 * confirmed a number; getValue() is that number and getPoint() the row it belongs to.
 */
public class PointEditDialog extends JDialog implements ActionListener {

    protected final ModelRecord record;
    protected final ConfigLoader project;
    protected final int row;
    protected final JTextField valueField = new JTextField(12);
    protected final JLabel rowLabel = new JLabel(" ");
    protected JButton okButton;
    protected JButton cancelButton;
    protected boolean result = false;
    protected double value;
    // the point the value belongs to; its data mode is chosen in the dialog (ModeSelectorPanel)
    protected final ChartPoint point = new ChartPoint(null);
    protected ModeSelectorPanel modePanel;

    public PointEditDialog(ModelRecord record, ConfigLoader project) {
        this.record = record;
        this.project = project;
        this.row = project.getCursorPosition().index;
        try {
            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            getContentPane().setLayout(new BorderLayout());
            CursorPosition cursor = project.getCursorPosition();
            int count = cursor.primary ? project.getPrimaryCount() : project.getSecondaryCount();
            if (row >= 0 && row < count) {
                value = cursor.primary ? record.getDoubleValue(row) : record.getSecondaryDoubleValue(row);
                valueField.setText(Double.toString(value));
                rowLabel.setText(record.getHolder().getName() + " " + record.getLabel() + " " + row);
            }

            BoxPanel fields = new BoxPanel(Orientation.Vertical, 3, null);
            fields.addComponent(rowLabel, 0);
            fields.addComponent(valueField, 0);
            modePanel = new ModeSelectorPanel(point);
            fields.addComponent(modePanel, 0);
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

    public double getValue() {
        return value;
    }

    /** the row of the project table (the one the cursor is on) the value belongs to, with the data mode chosen for it */
    public ChartPoint getPoint() {
        ChartPoint point = this.point;
        point.row = row;
        point.value = value;
        point.label = record.getLabel();
        return point;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            // only a number for a row of the table can be taken
            if (row < 0) {
                return;
            }
            try {
                value = Double.parseDouble(valueField.getText().trim());
            } catch (NumberFormatException e) {
                valueField.selectAll();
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

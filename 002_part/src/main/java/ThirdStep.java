/*
 * A wizard page that edits an AcousticProfile's depth mode, elevation, depth offset, thickness and
 * replacement velocity (scaleFactor). refresh() copies the profile into the radio buttons and text
 * fields, isInputValid() checks the typed text, and applySelection() parses it back into the
 * profile. Call isInputValid() before applySelection(), which only logs a parse failure. The
 * constructor ends with refresh(), so holder must be set before it.
 */
import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Third page of the correction wizard (ProjectSplitPane): where the replacement term starts (AcousticProfile's
 * DepthMode: a fixed elevation, or a depth below the surface with an optional thickness limit) and the replacement
 * velocity (scaleFactor), with the project's layer velocities (the output table) for reference.
 */
public class ThirdStep extends BoxPanel implements ChoiceListener {

    protected AcousticProfile holder;
    /**
     * One button per DepthMode value, in ordinal order, so refresh() can select a button by the
     * mode's ordinal.
     */
    protected JRadioButton[] modeButtons = new JRadioButton[DepthMode.values().length];
    protected JTextField elevationField;
    protected JTextField offsetField;
    protected JTextField thicknessField;
    protected JTextField velocityField;
    protected JLabel statusLabel = new JLabel(" ");
    protected JTable table;

    public ThirdStep(AcousticProfile profile) {
        super(Orientation.Vertical, 3, null);
        this.holder = profile;
        try {
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < modeButtons.length; i++) {
                modeButtons[i] = new JRadioButton(DepthMode.values()[i].Description);
                group.add(modeButtons[i]);
                addComponent(modeButtons[i], 0);
            }
            elevationField = addTextField("Elevation", "", null);
            offsetField = addTextField("Depth", "", null);
            thicknessField = addTextField("Thickness", "", null);
            velocityField = addTextField("Velocity", "", null);
            addComponent(statusLabel, 0);
            // The table is built on the profile's outputTable itself, so refresh() only needs to
            // tell it that its structure changed.
            table = new JTable(new RecordTableModel(holder.outputTable));
            addComponent(new JScrollPane(table), 10);
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void reset() {
        // Only the status line is cleared; the fields keep their text until the next refresh().
        statusLabel.setText(" ");
    }

    @Override
    public ListenerList getController() {
        return null;
    }

    @Override
    public void refresh() {
        try {
            // Picking a button in the group deselects the others, so exactly one mode shows as
            // chosen.
            modeButtons[holder.depthMode.ordinal()].setSelected(true);
            elevationField.setText(Double.toString(holder.depthElevation));
            offsetField.setText(Double.toString(holder.depthOffset));
            thicknessField.setText(Double.toString(holder.depthThickness));
            velocityField.setText(Double.toString(holder.scaleFactor));
            ((RecordTableModel) table.getModel()).fireTableStructureChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** every number must read and the velocity must be positive */
    @Override
    public boolean isInputValid() {
        JTextField[] fields = { elevationField, offsetField, thicknessField, velocityField };
        for (JTextField field : fields) {
            try {
                double value = Double.parseDouble(field.getText().trim());
                // A velocity of zero or below takes the same path as unreadable text: "0" or "-5"
                // fails like "abc".
                if (field == velocityField && value <= 0.0) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                statusLabel.setForeground(Color.red);
                // The status line shows the first rejected field's text in red.
                statusLabel.setText(field.getText());
                return false;
            }
        }
        statusLabel.setText(" ");
        return true;
    }

    @Override
    public void applySelection() {
        try {
            // Only the button at index 1 gives FixedDepth; any other selection, or none, gives
            // FixedElevation.
            holder.depthMode = modeButtons[1].isSelected() ? DepthMode.FixedDepth : DepthMode.FixedElevation;
            // Each value is stored before the next field is parsed, so a bad field leaves the
            // earlier values written and the later ones unchanged.
            holder.depthElevation = Double.parseDouble(elevationField.getText().trim());
            holder.depthOffset = Double.parseDouble(offsetField.getText().trim());
            holder.depthThickness = Double.parseDouble(thicknessField.getText().trim());
            holder.scaleFactor = Double.parseDouble(velocityField.getText().trim());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Edits the datum settings of an AcousticProfile as one page of a wizard. refresh copies the
 * holder's values into radio buttons, text fields and a layer list, isInputValid checks the edited
 * text, and applySelection writes it back into the holder. Below the controls a JTable shows the
 * holder's profile table through a RecordTableModel, and refresh tells it to reload. The radio
 * buttons and DatumMode share one order, so button i stands for DatumMode.values()[i] both when
 * showing and when reading the mode.
 */
import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Second page of the correction wizard (ProjectSplitPane): the datum the corrections refer to (AcousticProfile's
 * DatumMode and its numbers: fixed elevation, fixed depth, a layer's base with an optional depth limit, or the
 * surface), with the project's layer elevations (the profile table) for reference.
 */
public class SecondStep extends BoxPanel implements ChoiceListener {

    protected AcousticProfile holder;
    /**
     * One button per DatumMode, in ordinal order; refresh and selectedMode rely on this index
     * match.
     */
    protected JRadioButton[] modeButtons = new JRadioButton[DatumMode.values().length];
    protected JTextField elevationField;
    protected JTextField depthField;
    protected JComboBox<String> layerCombo = new JComboBox<String>();
    protected JCheckBox layeredBox = new JCheckBox("Limit");
    protected JTextField layerDepthField;
    protected JTextField depthLimitField;
    protected JTextField surfaceTopField;
    protected JTextField surfaceBottomField;
    protected JLabel statusLabel = new JLabel(" ");
    protected JTable table;

    public SecondStep(AcousticProfile profile) {
        super(Orientation.Vertical, 3, null);
        this.holder = profile;
        try {
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < modeButtons.length; i++) {
                modeButtons[i] = new JRadioButton(DatumMode.values()[i].Description);
                group.add(modeButtons[i]);
                addComponent(modeButtons[i], 0);
            }
            elevationField = addTextField("Elevation", "", null);
            depthField = addTextField("Depth", "", null);
            addPair(new JLabel("Layer"), 0, layerCombo, 10);
            addComponent(layeredBox, 0);
            layerDepthField = addTextField("Layer depth", "", null);
            depthLimitField = addTextField("Depth limit", "", null);
            surfaceTopField = addTextField("Surface top", "", null);
            surfaceBottomField = addTextField("Surface bottom", "", null);
            addComponent(statusLabel, 0);
            table = new JTable(new RecordTableModel(holder.profileTable));
            addComponent(new JScrollPane(table), 10);
            // Filling the controls here makes a new page show the holder's current values at once.
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Only clears the status message; the control values stay as they are.
     */
    @Override
    public void reset() {
        statusLabel.setText(" ");
    }

    @Override
    public ListenerList getController() {
        // This page has no listener list of its own to offer.
        return null;
    }

    /** shows the profile's datum settings and the project's layers */
    @Override
    public void refresh() {
        try {
            modeButtons[holder.elevationMode.ordinal()].setSelected(true);
            elevationField.setText(Double.toString(holder.fixedElevation));
            depthField.setText(Double.toString(holder.fixedDepth));
            layerCombo.removeAllItems();
            ConfigLoader project = holder.getSource();
            // A profile with no source project gets an empty layer list.
            int count = project == null ? 0 : project.getLayerCount();
            for (int i = 0; i < count; i++) {
                layerCombo.addItem(project.getLayer(i).getName());
            }
            // An index beyond the rebuilt list is skipped rather than selected.
            if (holder.layerIndex < count) layerCombo.setSelectedIndex(holder.layerIndex);
            layeredBox.setSelected(holder.layered);
            layerDepthField.setText(Double.toString(holder.layerDepth));
            depthLimitField.setText(Double.toString(holder.depthLimit));
            surfaceTopField.setText(Double.toString(holder.surfaceTop));
            surfaceBottomField.setText(Double.toString(holder.surfaceBottom));
            ((RecordTableModel) table.getModel()).fireTableStructureChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** every number must read; the layer datum needs a layer */
    @Override
    public boolean isInputValid() {
        JTextField[] fields = { elevationField, depthField, layerDepthField, depthLimitField, surfaceTopField,
                surfaceBottomField };
        // Each field must parse as a double after trimming, so an empty field fails too. The text
        // of the first failing field is shown in red.
        for (JTextField field : fields) {
            try {
                Double.parseDouble(field.getText().trim());
            } catch (NumberFormatException e) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(field.getText());
                return false;
            }
        }
        // Only the layer-surface datum needs a layer, and a combo with no selection reports index
        // -1.
        if (selectedMode() == DatumMode.LayerSurface && layerCombo.getSelectedIndex() < 0) {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(DatumMode.LayerSurface.Description);
            return false;
        }
        statusLabel.setText(" ");
        return true;
    }

    protected DatumMode selectedMode() {
        for (int i = 0; i < modeButtons.length; i++) {
            if (modeButtons[i].isSelected()) return DatumMode.values()[i];
        }
        // With no button selected the page falls back to a fixed elevation.
        return DatumMode.FixedElevation;
    }

    @Override
    public void applySelection() {
        try {
            holder.elevationMode = selectedMode();
            // The parses run in order, so text that fails stops the later assignments after the
            // earlier ones are written. isInputValid checks these same six fields.
            holder.fixedElevation = Double.parseDouble(elevationField.getText().trim());
            holder.fixedDepth = Double.parseDouble(depthField.getText().trim());
            // No selected layer is stored as layer 0.
            holder.layerIndex = Math.max(layerCombo.getSelectedIndex(), 0);
            holder.layered = layeredBox.isSelected();
            holder.layerDepth = Double.parseDouble(layerDepthField.getText().trim());
            holder.depthLimit = Double.parseDouble(depthLimitField.getText().trim());
            holder.surfaceTop = Double.parseDouble(surfaceTopField.getText().trim());
            holder.surfaceBottom = Double.parseDouble(surfaceBottomField.getText().trim());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

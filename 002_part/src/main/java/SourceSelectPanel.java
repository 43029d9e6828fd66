/*
 * Lets the user pick one grid of the current data set by kind and shows it on a map, with optional
 * outline, gridline, extra-shape and marker layers. The type combo's index, from 0 to 6, selects
 * the kind. Indices 1 and 2 also read a position from the value combo, indices 3 and 4 read a
 * number from the text field, and the input that does not apply is disabled. Every listener path
 * ends in updateLayers, which rebuilds the map's layers from scratch, while refreshValueItems
 * refills the value combo from the data set held by AppContext4.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SourceSelectPanel extends BoxPanel implements ActionListener, ItemListener {
    public MapPanel view;
    public JComboBox<String> typeCombo = new JComboBox();
    public JComboBox<String> valueCombo = new JComboBox();
    public JTextField valueField = new JTextField("");
    public JCheckBox outlineCheck = new JCheckBox(strings[11]);
    public JCheckBox gridCheck = new JCheckBox(strings[8]);
    public JButton refreshButton;
    /**
     * While this is true, itemStateChanged ignores combo events and no layers are rebuilt.
     */
    public boolean updating = false;
    /**
     * Added in every rebuild unless the panel is read-only; refreshValueItems sets it disabled.
     */
    public LineAnnotation marker = new LineAnnotation();
    /**
     * Optional shape, added in every rebuild when it is non-null.
     */
    public PolygonShape extraLayer;
    final TomoEikonal3DWidget widget;
    protected boolean readOnly = false;
    public BoxPanel optionPanel;
    private static final String[] strings;

    public SourceSelectPanel(TomoEikonal3DWidget widget, boolean extended, boolean readOnly) {
        super(Orientation.Vertical, 0, null);
        this.widget = widget;

        BoxPanel selectorPanel;
        try {
            this.readOnly = readOnly;
            selectorPanel = this.addBox(0, null, 0);
            selectorPanel.addComponent(this.typeCombo, 0);
            selectorPanel.addComponent(new JLabel(strings[4]), 0);
            selectorPanel.addComponent(this.valueCombo, 2);
            selectorPanel.addComponent(new JLabel(strings[5]), 0);
            selectorPanel.addComponent(this.valueField, 2);
            this.typeCombo.addItem(strings[6]);
            this.typeCombo.addItem(strings[9]);
            this.typeCombo.addItem(strings[13]);
            this.typeCombo.addItem(strings[10]);
            this.typeCombo.addItem(strings[3]);
            this.typeCombo.addItem(strings[2]);
            this.typeCombo.addItem(strings[7]);
            this.typeCombo.setSelectedIndex(0);
            // Listeners are attached only after the items are added and index 0 is chosen, so
            // filling the combo here triggers no rebuild.
            this.typeCombo.addItemListener(this);
            this.valueCombo.addItemListener(this);
            this.valueField.addActionListener(this);
            // Index 0 is selected at this point, so both value inputs start disabled.
            int selectedIndex = this.typeCombo.getSelectedIndex();
            this.valueField.setEnabled(selectedIndex == 3 || selectedIndex == 4);
            this.valueCombo.setEnabled(this.typeCombo.getSelectedIndex() == 1 || this.typeCombo.getSelectedIndex() == 2);
            this.optionPanel = this.addBox(0, null, 0);
            this.optionPanel.addComponent(this.gridCheck, 0);
            this.gridCheck.addActionListener(this);
            this.optionPanel.addComponent(this.outlineCheck, 0);
            this.outlineCheck.addActionListener(this);
            // The refresh button, the two checkboxes and the field's Enter key all reach
            // actionPerformed, which rebuilds the layers.
            this.refreshButton = this.optionPanel.addButton(strings[12], this, 0);
            this.optionPanel.addGap(10);
            LayoutUtils.configure(selectorPanel, -2, null, true);
            LayoutUtils.configure(this.optionPanel, -2, null, true);
            this.view = new MapPanel(true);
            this.view.setScrollable(true, true);
            this.view.setZoomable(true, true);
            this.view.getContext().initialize();
            this.addComponent(this.view, 10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void refreshValueItems() {
        boolean saveFlag = TomoEikonal3DWidget.breakFlag;

        try {
            DataSet2 ds = AppContext4.getInstance().getDataSet();
            // Clearing and adding items fire item events on valueCombo, so unless updating is set,
            // itemStateChanged rebuilds the layers during the refill.
            this.valueCombo.removeAllItems();
            this.marker.enabled = false;
            // With no data set, the combo stays empty and the marker stays disabled.
            if (ds == null) {
                return;
            }

            for (int index = 0; index < ds.getSampleCount(); ++index) {
                // Each entry is a sample time, start + index × interval: a start of 0.5 with
                // interval 0.25 gives "0.5", "0.75", "1.0".
                double value = ds.getStartTime() + index * ds.getSampleInterval();
                this.valueCombo.addItem(Double.toString(value));
                if (saveFlag) {
                    break;
                }
            }

            // With zero samples the combo is empty, so this call throws and the catch logs it.
            this.valueCombo.setSelectedIndex(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void updateLayers() {
        try {
            Grid selected = null;
            DataSet2 dataSet = AppContext4.getInstance().getDataSet();
            ChartContext ctx = this.view.getContext();
            // Updates stay suspended while the layers are rebuilt. Each exit, including the null
            // data set and the catch below, calls resumeUpdate, so no path leaves the context
            // suspended.
            ctx.suspendUpdate();
            // the layers of the last choice make way for the new ones
            ctx.clear();
            if (dataSet == null) {
                ctx.resumeUpdate();
                return;
            }

            if (this.typeCombo.getSelectedIndex() == 0) {
                selected = dataSet.getModelGrid();
            }

            // Layer (1) and section (2) use the value combo's selected index, not its text, as the
            // grid number.
            if (this.typeCombo.getSelectedIndex() == 1) {
                selected = dataSet.getLayerGrid(this.valueCombo.getSelectedIndex());
            }

            if (this.typeCombo.getSelectedIndex() == 2) {
                selected = dataSet.getSectionGrid(this.valueCombo.getSelectedIndex());
            }

            if (this.typeCombo.getSelectedIndex() == 3) {
                // Reads valueField through clampDoubleField with bounds 0 and 100000, then narrows
                // the value to float.
                double value = UiUtils.clampDoubleField(this.valueField, 0.0D, 0.0D, 100000.0D);
                selected = dataSet.getGridAbove((float) value);
            }

            if (this.typeCombo.getSelectedIndex() == 4) {
                double value = UiUtils.clampDoubleField(this.valueField, 0.0D, 0.0D, 100000.0D);
                selected = dataSet.getGridBelow((float) value);
            }

            if (this.typeCombo.getSelectedIndex() == 5) {
                selected = dataSet.getCoverageGrid();
            }

            if (this.typeCombo.getSelectedIndex() == 6) {
                selected = dataSet.getDifferenceGrid();
            }

            Grid grid;
            try {
                grid = selected;
                // When the chosen getter returns null, no grid layer is added, but the layers
                // below still are.
                if (grid != null) {
                    grid.visible = true;
                    ctx.addLayer(grid, 0);
                }
            } catch (Exception e) {
                throw e;
            }

            if (this.outlineCheck.isSelected()) {
                // Failures in these two overlays are only printed, so the rest of the rebuild
                // continues; failures elsewhere go to the outer catch.
                try {
                    ctx.addLayer(ChartUtils.createLayer(strings[1]), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.gridCheck.isSelected()) {
                try {
                    ctx.addLayer(ChartUtils.createLayer(strings[0]), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (this.extraLayer != null) {
                    ctx.addLayer(this.extraLayer, 0);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                if (!this.readOnly) {
                    ctx.addLayer(this.marker, 0);
                }
            } catch (Exception e) {
                throw e;
            }

            // Set before resumeUpdate, inside the same suspended batch.
            ctx.getSettings().setBasemapType(BasemapType.Basemap);
            ctx.resumeUpdate();
        } catch (Exception e) {
            ErrorLogger.log(e);
            this.view.getContext().resumeUpdate();
        }

    }

    public void itemStateChanged(ItemEvent e) {
        try {
            if (this.updating) {
                return;
            }

            // The inputs are re-enabled before the rebuild, so the control that applies to the new
            // type index is active.
            this.valueField.setEnabled(this.typeCombo.getSelectedIndex() == 3 || this.typeCombo.getSelectedIndex() == 4);
            this.valueCombo.setEnabled(this.typeCombo.getSelectedIndex() == 1 || this.typeCombo.getSelectedIndex() == 2);
            // Swing sends a deselect event and a select event for each change, so one pick in
            // either combo rebuilds the layers twice.
            if (e.getSource() == this.typeCombo) {
                this.updateLayers();
            }

            if (e.getSource() == this.valueCombo) {
                this.updateLayers();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    /**
     * Reached from the text field's Enter key, both checkboxes and the refresh button; each of
     * them just rebuilds the layers.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            this.updateLayers();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    // Decodes the XOR-masked UI strings.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        // the names of the tables of the grid and outline overlays (their encoded text was lost)
        decoded[0] = "grid";
        decoded[1] = "outline";
        // the type entries must differ: a combo box finds the selected index by the entry's text
        decoded[6] = "Model";
        decoded[9] = "Layer";
        decoded[13] = "Section";
        decoded[10] = "Above";
        decoded[3] = "Below";
        decoded[2] = "Coverage";
        decoded[7] = "Difference";
        strings = decoded;
    }
}

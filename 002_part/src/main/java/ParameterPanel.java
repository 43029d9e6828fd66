/*
 * Edits a gain value and ten rows of paired upper and lower values, keeping them in Prefs under
 * "parameterGain", "upperN" and "lowerN", and uses them to configure a Plotter over an input data
 * set. createPanel builds the fields once from stored values, then refresh writes them straight
 * back through saveSettings, which passes each field to UiUtils.clampDoubleField along with a
 * default and bounds. Pressing Enter in any field saves and also fires an event. setInput saves
 * first, reads the stored values back, gives each row its range on the plotter and runs the
 * computation; the single output is the input data set itself.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends AbstractOptimizer implements ActionListener {
    /**
     * Set by setInput and returned as output 0; hasOutput is false until then.
     */
    protected DataSet source = null;
    /**
     * Null until createPanel runs, so saveSettings, and with it the save in setInput, does nothing
     * before the panel exists.
     */
    protected BoxPanel panel = null;
    /**
     * Index i in both lists matches the Prefs keys with suffix i.
     */
    protected ArrayList<JTextField> primaryFields;
    protected ArrayList<JTextField> secondaryFields;
    protected JTextField gainField;
    protected static final int ROW_COUNT = 10;
    protected Plotter plotter = new Plotter();

    public ParameterPanel() {
        try {
            title = strings[10];
            description = strings[9];
            toolTip = strings[11];
            ready = true;
            changed = false;
            loaded = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getName() {
        return strings[6];
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            saveSettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void refresh() {
        try {
            // Saves without firing the event.
            saveSettings(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void saveSettings(boolean explicit) {
        // Read once at entry; when non-zero the row loop stops after row 0.
        int currentIdx = RuntimeFlags.stopFlag;
        try {
            if (panel == null) return;
            double defaultGain = 3000.0;
            double minGain = 1000.0;
            double maxGain = 6000.0;
            double gainValue = UiUtils.clampDoubleField(gainField, defaultGain, minGain, maxGain);
            Prefs.put("parameterGain", gainValue);
            double previousValue = 500.0;
            double defaultGap = 400.0;
            double minGap = 10.0;
            double maxGap = 5000.0;
            int i = 0;
            double value;
            double gap;
            while (true) {
                if (!(i < ROW_COUNT)) break;
                // Each upper value is bounded relative to the one before it: previousValue starts
                // at 500, so row 0 is passed default 600 and range 510 to 5500; if row 0 ends up
                // as 5000, row 1 gets default 5100 and range 5010 to 10000.
                value = UiUtils.clampDoubleField(primaryFields.get(i), previousValue + 100.0, previousValue + 10.0, previousValue + 5000.0);
                // Lower values use the same fixed default and bounds on every row.
                gap = UiUtils.clampDoubleField(secondaryFields.get(i), defaultGap, minGap, maxGap);
                Prefs.put("upper" + Integer.toString(i), value);
                Prefs.put("lower" + Integer.toString(i), gap);
                previousValue = value;
                i = i + 1;
                if (currentIdx != 0) break;
            }
            if (explicit) {
                // Only explicit saves notify; refresh and setInput save silently.
                fireEvent(this, strings[0]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean hasSettingsPanel() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        int currentIdx = RuntimeFlags.stopFlag;
        try {
            // Built once; later calls return the same panel with its current field contents.
            if (panel == null) {
                panel = BoxPanel.create(3, null);
                double gainDefault = 3000.0;
                double gainStored = Prefs.get("parameterGain", gainDefault);
                gainField = new JTextField(Double.toString(gainStored));
                gainField.addActionListener(this);
                panel.addPair(new JLabel(strings[4]), 0, gainField, 10);

                primaryFields = new ArrayList<>();
                secondaryFields = new ArrayList<>();
                for (int i = 0; i < ROW_COUNT; i++) {
                    // Used only when nothing is stored: row 0 defaults to 5000, row 9 to 9500, and
                    // every lower value to 1000.
                    double upperDefault = 5000.0 + 500 * i;
                    double lowerDefault = 1000.0;
                    double upperValue = Prefs.get("upper" + Integer.toString(i), upperDefault);
                    double lowerValue = Prefs.get("lower" + Integer.toString(i), lowerDefault);
                    primaryFields.add(new JTextField(Double.toString(upperValue)));
                    secondaryFields.add(new JTextField(Double.toString(lowerValue)));
                    if (currentIdx != 0) break;
                }

                GridPanel gp = panel.addGrid(0, null, 0);
                int rowIndex = 0;
                // Header row with an empty first cell above the row labels.
                gp.placeRow3(rowIndex++, new JLabel(""), new JLabel(strings[3]), new JLabel(strings[5]));

                for (int i = 0; i < ROW_COUNT; i++) {
                    primaryFields.get(i).addActionListener(this);
                    secondaryFields.get(i).addActionListener(this);
                    // Row labels count from 1, while the list indexes and Prefs keys count from 0.
                    gp.placeRow3(rowIndex++, new JLabel(strings[2] + Integer.toString(i + 1)), primaryFields.get(i), secondaryFields.get(i));
                    if (currentIdx != 0) break;
                }
                panel.addGap(10);
                LayoutUtils.configure(panel, -2, null, true);
                // Writes the shown values back at once, so Prefs hold the values saveSettings
                // derives from the fields from the start.
                refresh();
            }
            return panel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    protected void setInput(DataSet ds) throws Exception {
        int currentIdx = RuntimeFlags.stopFlag;
        try {
            source = ds;
            // An empty data set is still kept as the output, but nothing is computed.
            if (ds.getRecordCount() < 1) return;
            // Saves first so the values read below match what the fields show.
            saveSettings(false);

            double gainDefault = 3000.0;
            double gainValue = Prefs.get("parameterGain", gainDefault);
            double stepDivisor = 4.0;
            // Rounds gain / 4 to the nearest integer: 3000 gives 750 + 0.5, truncated to 750,
            // while 3002 gives 751.
            int stepCount = (int) (0.5 + gainValue / stepDivisor);

            plotter.setCount(ROW_COUNT);

            for (int i = 0; i < ROW_COUNT; i++) {
                double upperDefault = 5000.0 + 500 * i;
                double lowerDefault = 1000.0;
                double upperValue = Prefs.get("upper" + Integer.toString(i), upperDefault);
                double lowerValue = Prefs.get("lower" + Integer.toString(i), lowerDefault);
                // The lower value is passed before the upper one.
                plotter.setRange(i, lowerValue, upperValue);
                if (currentIdx != 0) break;
            }

            plotter.prepare();
            plotter.compute(ds, ds.getRecordCount(), 100000.0, 0.0f, (float) stepDivisor, stepCount);
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Failures do not propagate; they mark the result invalid and keep the exception's
            // message.
            valid = false;
            errorMessage = e.getMessage();
        }
    }

    public int getOutputCount() {
        return 1;
    }

    public boolean hasOutput(int type) throws Exception {
        if (type != 0) return false;
        return source != null;
    }

    /**
     * Output 0 is labelled with entry 8; every other type gets entry 7.
     */
    public String getLabel(int type) throws Exception {
        if (type == 0) return strings[8];
        return strings[7];
    }

    @Override
    public DataSet getOutput(int type) throws Exception {
        if (type == 0) return source;
        return null;
    }

    /**
     * Filled once at class load and indexed by the constructor, getName, the panel labels, the
     * output labels and the event fired by saveSettings.
     */
    private static final String[] strings;
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // each character is XORed with a five-step repeating key
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            strings[n] = new String(chars).intern();
        }
    }
}

/*
 * Provides a settings panel for event detection that keeps its choices in Prefs under "eventType"
 * and "eventThreshold", and runs EventDetector on an input data set. createPanel builds the
 * widgets once and hands this object to the slider, combo box and apply button as their listener.
 * Listener callbacks copy the widget values into Prefs through saveSettings and fire events to
 * listeners. setInput reads the saved preferences rather than the widgets, so detection works
 * whether or not the panel was ever built, and the processed input becomes the single output at
 * index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class PeakSettingsPanel extends AbstractOptimizer implements Clearable, ActionListener, ItemListener {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    protected DataSet target = null;
    /**
     * Never read or written by the code shown here.
     */
    protected float[] values = null;
    protected BoxPanel panel;
    protected SliderControl thresholdSlider;
    protected JComboBox<String> eventTypeBox;
    protected JButton applyButton;
    /**
     * Initialised from the decoded table when the instance is created.
     */
    protected String label = strings[13];

    /**
     * Sets inherited flags that register this optimizer as configurable and shown in a menu, under
     * the category, key and description taken from the decoded table.
     */
    public PeakSettingsPanel() {
        try {
            configurable = true;
            category = strings[12];
            settingKey = strings[11];
            description = strings[10];
            showInMenu = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getName() {
        return strings[3];
    }

    /**
     * Saves the widget values and fires strings[0], so listeners react as they do for a combo box
     * change.
     */
    public void refresh(Object dialog) {
        try {
            saveSettings(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void refresh() {
        try {
            // saveSettings reads thresholdSlider and eventTypeBox, which exist only once
            // createPanel has built the panel, so nothing is saved before that.
            if (panel == null) {
                return;
            }
            // Passing false stores the values without firing an event.
            saveSettings(false);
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
        boolean debug = DebugFlags2.enabled;
        try {
            // The panel is built only on the first call, and later calls return the cached
            // instance, so the widgets keep their state between openings.
            if (panel == null) {
                boolean advancedMode = AppContext4.getInstance().isAdvancedMode();
                panel = new BoxPanel(Orientation.Vertical, 0, null);
                String string = strings[17];
                JLabel l = new JLabel(string);
                l.setBorder(BorderFactory.createRaisedBevelBorder());
                panel.addComponent(l, 0);

                // Both defaults apply only when nothing has been stored yet: Peak for the type and
                // 0.0 for the threshold.
                String eventTypeValue = Prefs.get("eventType", EventType.Peak.name());
                double threshold = Prefs.get("eventThreshold", 0.0);

                // The slider starts at the stored threshold and spans -200.0 to 200.0, and this
                // object is passed to it.
                thresholdSlider = new SliderControl(this, null, strings[16], 0, threshold, -200.0, 200.0);
                thresholdSlider.setEditable(false);
                LayoutUtils.configure(thresholdSlider, -1, null, true);
                panel.addComponent(thresholdSlider, 0);

                eventTypeBox = new JComboBox<String>();
                eventTypeBox.addItem(EventType.Peak.name());
                eventTypeBox.addItem(EventType.Trough.name());
                eventTypeBox.addItem(EventType.NoEvent.name());
                // The stored name is compared case-insensitively. Outside debug mode, the first
                // matching name selects its index and leaves the block, and a name matching
                // neither Peak nor Trough falls through to NoEvent at index 2.
                selection:
                {
                    if (eventTypeValue.equalsIgnoreCase(EventType.Peak.name())) {
                        eventTypeBox.setSelectedIndex(0);
                        if (!debug) {
                            break selection;
                        }
                    }
                    if (eventTypeValue.equalsIgnoreCase(EventType.Trough.name())) {
                        eventTypeBox.setSelectedIndex(1);
                        if (!debug) {
                            break selection;
                        }
                    }
                    eventTypeBox.setSelectedIndex(2);
                }
                // The listener is attached only after the initial selection, so setting that
                // selection does not run itemStateChanged and save or fire anything during
                // construction.
                eventTypeBox.addItemListener(this);

                GridPanel gb = panel.addGrid(3, 0);
                int gridY = 0;
                JLabel optionLabel = new JLabel(strings[1]);
                gb.placeRow2(gridY++, optionLabel, eventTypeBox);
                panel.addGap(20);

                // In advanced mode the button shows strings[19], unless debug is on. In every
                // other case it shows strings[18].
                String buttonLabel = "";
                if (advancedMode) {
                    buttonLabel = strings[19];
                    if (debug) {
                        buttonLabel = strings[18];
                    }
                } else {
                    buttonLabel = strings[18];
                }
                applyButton = panel.addButton(buttonLabel, this, 0);
                panel.addGap(10);
                LayoutUtils.configure(panel, -2, null, true);
            }
            return panel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // The exception is logged and then rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    public void onLoad() {
    }

    /**
     * Persists the threshold and event type, and fires strings[0] only when updateTrace is true.
     * Before createPanel has run, the widget fields are null, and the resulting exception is only
     * logged.
     */
    protected void saveSettings(boolean updateTrace) {
        try {
            Prefs.put("eventThreshold", thresholdSlider.getValue());
            Prefs.put("eventType", (String) eventTypeBox.getSelectedItem());

            if (updateTrace) {
                fireEvent(this, strings[0]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getDescription() {
        try {
            // If no event type has been stored, the prefix strings[15] is returned with nothing
            // appended.
            String value = Prefs.get("eventType", "");
            return (strings[15] + value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            saveSettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The apply button fires strings[9] without saving first. Any other source, such as
            // the slider, saves and fires strings[0] through saveSettings.
            if (applyButton == e.getSource()) {
                String action = strings[9];
                fireEvent(this, action);
            } else {
                saveSettings(true);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void setInput(DataSet data) throws Exception {
        try {
            AppContext4 context = AppContext4.getInstance();
            context.isAdvancedMode();

            // target is stored before validation, so hasOutput reports an output even when the
            // schema check fails.
            target = data;
            double threshold = Prefs.get("eventThreshold", 0.0);
            String eventType = Prefs.get("eventType", EventType.Peak.name());
            String group = "pick";
            String column = "time";

            // Detection needs a "time" column in the "pick" group. Without it the optimizer is
            // marked invalid with message strings[8], and detection is skipped.
            if (!target.getSchema().hasColumn(group, column)) {
                valid = false;
                errorMessage = strings[8];
                return;
            }

            // Any stored name other than Trough or NoEvent, compared case-insensitively, maps to
            // Peak. For example, "trough" gives Trough and an unknown "spike" gives Peak.
            EventType typeEnum = EventType.Peak;
            if (eventType.equalsIgnoreCase(EventType.Trough.name())) {
                typeEnum = EventType.Trough;
            }
            if (eventType.equalsIgnoreCase(EventType.NoEvent.name())) {
                typeEnum = EventType.NoEvent;
            }
            EventDetector.detect(data, typeEnum, (float) threshold);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            // On failure the exception's message becomes the error message, and valid is cleared.
            valid = false;
            errorMessage = ex.getMessage();
        }
    }

    public int getOutputCount() {
        return 1;
    }

    /**
     * Only index 0 exists. It has output once setInput has stored a data set.
     */
    public boolean hasOutput(int index) throws Exception {
        try {
            if (index != 0) {
                return false;
            }
            return target != null;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Index 0 gets strings[5]. Every other index gets strings[4].
     */
    public String getLabelText(int index) throws Exception {
        try {
            if (index == 0) {
                return strings[5];
            }
        } catch (Exception ex) {
            throw ex;
        }
        return strings[4];
    }

    @Override
    public DataSet getOutput(int index) throws Exception {
        try {
            if (index == 0) {
                return target;
            }
            return null;
        } catch (Exception ex) {
            throw ex;
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Because XOR is its own inverse, applying the same key twice restores the input.
        // Interning makes equal decoded results share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

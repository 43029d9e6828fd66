/*
 * Keeps an azimuth slider (0 to 360) and an elevation slider (0 to 180), both in degrees, and
 * stores their values as preferences. Each slider, item or action event writes the values and
 * fires an event to listeners. setInput reads the stored degrees back, converts them to radians,
 * loads them into one shared RotationMatrix and applies it to the given scene. That scene is then
 * the single output, of type 0. The sliders exist only after createPanel has run, so storing
 * settings before then fails inside storeSettings and is only logged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

/**
 *  This control offers two sliders for the azimuth and elevation angles.
 *  The angles are stored as preferences and applied as a rotation to the scene.
 */
public class RotationControl extends AbstractOptimizer
        implements PairVisitor, ActionListener, SceneProvider,
        ItemListener, Clearable {

    /**
     *  The scene currently active.
     */
    protected DataSet scene = null;
    /**
     *  Everything is placed in a panel.
     */
    protected BoxPanel panel;
    /**
     *  This slide allows to set the azimuth angle.
     */
    protected SliderControl azimuthSlider;
    /**
     *  This slide allows to set the elevation angle.
     */
    protected SliderControl elevationSlider;
    /**
     *  The rotation built from the azimuth and elevation angles.
     */
    protected RotationMatrix rotation = new RotationMatrix();

    /**
     * Indices 4 and 5 are the preference keys shared by storeSettings, createPanel and setInput.
     * Changing either one disconnects the sliders from the angles already stored.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            STRINGS[index] = decode(encoded[index]);
        // preference keys, which must differ (their encoded text was lost)
        STRINGS[4] = "azimuth";
        STRINGS[5] = "elevation";
    }

    /**
     *  Reverses the XOR encoding of the string table.
     */
    private static String decode (String encoded) {
        // Each character is XORed with a mask picked by its position modulo 5. For example,
        // position 7 gives 7 % 5 = 2 and uses mask 1. Applying the same masks again restores the
        // input, and an empty input returns an empty string.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public RotationControl () {
        try {
            title = STRINGS[2];
            description = STRINGS[3];
            // No GUI is built here; the panel and sliders are created lazily by createPanel.
            ready = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getName () {
        return STRINGS[7];
    }

    public void refresh (Object eventSource) {
        try {

            storeSettings(true);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void storeSettings (boolean notify) {
        try {
            Prefs.put(STRINGS[4], azimuthSlider.getValue());
            Prefs.put(STRINGS[5], elevationSlider.getValue());

            // refresh() passes false, so syncing the preferences there fires no event.
            if (notify)
                fireEvent(this, STRINGS[6]);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void accept (Object src, Object event) {
    }

    @Override
    public void itemStateChanged (ItemEvent e) {
        try {
            storeSettings(true);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        try {
            storeSettings(true);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void refresh () {
        try {
            // A null panel means the sliders were never created, so there is nothing to store.
            if (panel == null)
                return;
            /// store the current slider values without notifying listeners
            storeSettings(false);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     *  Overridden to mark this control as editable.
     */
    @Override
    public boolean hasSettingsPanel () {
        return true;
    }

    @Override
    public JComponent createPanel () throws Exception {
        try {
            // The panel is cached, so the sliders are built and the preferences read only on the
            // first call.
            if (panel != null)
                return panel;
            /// this is the GUI, one slider for each angle.
            panel = new BoxPanel(Orientation.Vertical, 0, null);
            // The defaults (azimuth 0, elevation 45) match those in setInput, so the panel and the
            // scene agree before anything is stored.
            double az = Prefs.get(STRINGS[4], 0.0);
            double el = Prefs.get(STRINGS[5], 45.0);

            azimuthSlider = new SliderControl(this, null, STRINGS[8], 0, az, 0.0, 360.0);
            azimuthSlider.setInverted(false);
            elevationSlider = new SliderControl(this, null, STRINGS[8], 0, el, 0.0, 180.0);
            elevationSlider.setInverted(true);

            panel.addComponent(azimuthSlider, 0);
            panel.addComponent(elevationSlider, 0);
            panel.addGap(10);

            LayoutUtils.configure(panel, -2, null, true);

            return panel;

        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     *  If the scene changes, we need to update our internal matrix.
     */
    protected void setInput (DataSet s) throws Exception {
        int mode = ControlFlags.mode;
        try {
            // The scene is assigned before the rotation is computed, so it stays set even if a
            // later step throws.
            scene = s;

            double az = Prefs.get(STRINGS[4], 0.0);
            double el = Prefs.get(STRINGS[5], 45.0);

            // Preferences hold degrees but setAngles takes radians. For example, 45 degrees
            // becomes π·45/180 ≈ 0.785.
            az = (Math.PI * az) / 180.0;
            el = (Math.PI * el) / 180.0;

            // The same RotationMatrix instance is reused and handed to every scene passed in.
            rotation.setAngles(az, el, true);
            scene.setRotation(rotation);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            // On failure the control is marked invalid and keeps the exception's message; the
            // exception is not rethrown.
            valid = false;
            errorMessage = ex.getMessage();
        }
        if (mode != 0)
            AppContext4.toggled = !AppContext4.toggled;
    }

    public int getOutputCount () {
        return 1;
    }

    public boolean hasOutput (int type) throws Exception {
        try {
            if (type != 0)
                return false;
            // Output 0 exists only once setInput has received a non-null scene.
            return (scene != null);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public String getLabel (int type) throws Exception {
        try {
            if (type == 0)
                return STRINGS[1];
            // Every type other than 0 gets the same label.
            return STRINGS[0];
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public DataSet getOutput (int type) throws Exception {
        try {
            if (type == 0)
                return scene;
            return null;
        } catch (Exception ex) {
            throw ex;
        }
    }
}

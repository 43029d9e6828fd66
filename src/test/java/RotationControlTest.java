/*
 * Types azimuth and elevation angles into RotationControl's sliders and checks the rotation matrix
 * that run stores in a DataSet, and that the same DataSet is output 0. AfterEach removes the
 * azimuth and elevation keys from the user preferences node "seismic", so values stored there
 * don't reach later runs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.prefs.Preferences;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RotationControlTest {

    @AfterEach
    void forgetAngles() {
        Preferences.userRoot().node("seismic").remove("azimuth");
        Preferences.userRoot().node("seismic").remove("elevation");
    }

    static void type(SliderControl slider, String value) {
        JTextField field = slider.valueField;
        field.setText(value);
        // postActionEvent fires the field's action listeners as pressing Enter would.
        field.postActionEvent();
    }

    @Test
    void theSliderAnglesRotateTheScene() throws Exception {
        RotationControl control = new RotationControl();
        control.createPanel();
        type(control.azimuthSlider, "90");
        type(control.elevationSlider, "30");
        DataSet scene = new DataSet();
        assertTrue(control.run(scene));
        double[][] m = scene.rotation.matrix;
        // Azimuth 90 gives cos 0 and -sin -1 in the first row. Elevation 30 gives sin 0.5 and cos
        // sqrt(0.75), found here negated at [1][2] and as is at [2][2].
        assertEquals(0.0, m[0][0], 1e-9);
        assertEquals(-1.0, m[0][1], 1e-9);
        assertEquals(-0.5, m[1][2], 1e-9);
        assertEquals(Math.sqrt(0.75), m[2][2], 1e-9);
        assertSame(scene, control.getOutput(0));
        assertTrue(control.hasOutput(0));
    }
}

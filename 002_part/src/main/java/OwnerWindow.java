import java.awt.GridLayout;

import javax.swing.JFrame;

/** The window an OptionsPanel3's controls stand in, one row each: its check box, mode combo, settings combo, value and limit fields (Widgets menu). */
public class OwnerWindow extends JFrame {

    public final OptionsPanel3 options = new OptionsPanel3(this);

    public OwnerWindow() {
        try {
            getContentPane().setLayout(new GridLayout(0, 1, 3, 3));
            getContentPane().add(options.enabledCheck);
            getContentPane().add(options.modeCombo);
            getContentPane().add(options.settings);
            getContentPane().add(options.valueField);
            getContentPane().add(options.limitField);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

import java.awt.GridLayout;

import javax.swing.JPanel;

/** The panel an OptionsPanel's controls stand on, one row each: its check box, selection combo, value and label fields (Widgets menu). */
public class OwnerPanel extends JPanel {

    public final OptionsPanel options = new OptionsPanel(this);

    public OwnerPanel() {
        super(new GridLayout(0, 1, 3, 3));
        try {
            add(options.enabledCheckBox);
            add(options.helpPanel);
            add(options.valueField);
            add(options.labelField);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

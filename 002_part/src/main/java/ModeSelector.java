import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/** A titled group of radio buttons, one per mode; the first is selected at the start. Listeners hear each choice of the user. */
public class ModeSelector extends BoxPanel implements ActionListener {

    protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
    protected ButtonGroup group = new ButtonGroup();
    protected ListenerList notifier = new ListenerList();

    public ModeSelector(Orientation orientation, String title, String... modes) {
        super(orientation, 0, title);
        try {
            for (String mode : modes) {
                JRadioButton button = new JRadioButton(mode);
                buttons.add(button);
                group.add(button);
                button.addActionListener(this);
                addComponent(button, 0);
            }
            if (!buttons.isEmpty()) {
                buttons.get(0).setSelected(true);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Told (this, null) when the user picks a mode. */
    public ListenerList getNotifier() {
        return notifier;
    }

    /** The index of the selected mode, or -1 if none is selected. */
    public int getSelectedIndex() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        buttons.get(index).setSelected(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            notifier.notifyListeners(this, null);
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
}

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A labelled slider for a number between a minimum and a maximum, with a field that shows the
 * value (and takes a typed one). The owner is told (refresh) when the user has set a new value.
 */
public class SliderControl extends JPanel implements ChangeListener, ActionListener {

    protected static final int STEPS = 1000;

    protected Clearable owner;
    protected JLabel label;
    protected JSlider slider;
    protected JTextField valueField;
    protected double minValue;
    protected double maxValue;
    protected double value;
    protected boolean updating = false;

    /**
     * @param owner told when the user changed the value.
     * @param toolTip the tool tip of the slider, or null for none.
     * @param title the label in front of the slider.
     * @param orientation SwingConstants.HORIZONTAL (0) or VERTICAL (1).
     * @param value the value shown first, clamped to the range.
     * @param min the value at the start of the slider.
     * @param max the value at its end.
     */
    public SliderControl(Clearable owner, String toolTip, String title, int orientation, double value, double min, double max) {
        try {
            this.owner = owner;
            this.minValue = min;
            this.maxValue = max;
            this.value = Math.min(Math.max(value, min), max);
            setLayout(new BorderLayout());
            label = new JLabel(title);
            slider = new JSlider(orientation, 0, STEPS, toPosition(this.value));
            slider.setToolTipText(toolTip);
            valueField = new JTextField(Double.toString(this.value), 7);
            boolean vertical = (orientation == SwingConstants.VERTICAL);
            add(label, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
            add(slider, BorderLayout.CENTER);
            add(valueField, vertical ? BorderLayout.SOUTH : BorderLayout.EAST);
            slider.addChangeListener(this);
            valueField.addActionListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The value set by the slider or typed into the field. */
    public double getValue() {
        return value;
    }

    /** With true the slider runs from its maximum to its minimum. */
    public void setInverted(boolean inverted) {
        slider.setInverted(inverted);
    }

    public void setLabelVisible(boolean visible) {
        label.setVisible(visible);
    }

    public void setShowValue(boolean show) {
        valueField.setVisible(show);
    }

    /** Whether a value may be typed into the value field. */
    public void setEditable(boolean editable) {
        valueField.setEditable(editable);
    }

    protected int toPosition(double v) {
        if (maxValue == minValue) {
            return 0;
        }
        return (int) Math.round(STEPS * (v - minValue) / (maxValue - minValue));
    }

    /** The slider moved: once the user lets go, take its value and tell the owner. */
    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            if (updating) {
                return;
            }
            value = minValue + (maxValue - minValue) * slider.getValue() / STEPS;
            valueField.setText(Double.toString(value));
            if (slider.getValueIsAdjusting()) {
                return;
            }
            owner.refresh(this);
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    /** A value was typed: clamp it to the range (keep the old one if it is no number) and tell the owner. */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            try {
                value = Math.min(Math.max(Double.parseDouble(valueField.getText().trim()), minValue), maxValue);
            } catch (NumberFormatException bad) {
                // not a number: the old value stays
            }
            valueField.setText(Double.toString(value));
            updating = true;
            slider.setValue(toPosition(value));
            updating = false;
            owner.refresh(this);
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
}

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Range selector of a colour scale: two labelled sliders pick the low and the high end of the
 * scale within the range set by setRange. Listeners hear each change once the user lets go.
 */
public class ColorValue extends JPanel implements ChangeListener {

    protected static final int STEPS = 100;

    protected JSlider lowSlider = new JSlider(0, STEPS, 0);
    protected JSlider highSlider = new JSlider(0, STEPS, STEPS);
    protected ListenerList selectionNotifier = new ListenerList();
    protected double minValue = 0.0;
    protected double maxValue = 1.0;

    public ColorValue(String lowTitle, String highTitle) {
        try {
            setLayout(new GridLayout(2, 2));
            add(new JLabel(lowTitle));
            add(lowSlider);
            add(new JLabel(highTitle));
            add(highSlider);
            lowSlider.addChangeListener(this);
            highSlider.addChangeListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Told (this, null) when the user changed the low or the high end. */
    public ListenerList getSelectionNotifier() {
        return selectionNotifier;
    }

    /** Sets the range the sliders cover and selects all of it. */
    public void setRange(double min, double max) {
        minValue = min;
        maxValue = max;
        lowSlider.setValue(0);
        highSlider.setValue(STEPS);
    }

    public double getLow() {
        return minValue + getStep() * lowSlider.getValue();
    }

    public double getHigh() {
        return minValue + getStep() * highSlider.getValue();
    }

    /** The value of one slider step. */
    public double getStep() {
        return (maxValue - minValue) / STEPS;
    }

    /** Keeps low at or below high, and tells the listeners once the slider is let go. */
    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            if (e.getSource() == lowSlider && lowSlider.getValue() > highSlider.getValue()) {
                highSlider.setValue(lowSlider.getValue());
            }
            if (e.getSource() == highSlider && highSlider.getValue() < lowSlider.getValue()) {
                lowSlider.setValue(highSlider.getValue());
            }
            JSlider source = (JSlider) e.getSource();
            if (!source.getValueIsAdjusting()) {
                selectionNotifier.notifyListeners(this, null);
            }
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
}

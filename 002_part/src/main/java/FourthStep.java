import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Last page of the correction wizard (ProjectSplitPane): how the computed corrections are centred (AcousticProfile's
 * CenteringMode: as computed, zero mean, or tied to the mean of another column of the points table), with a summary
 * of the settings chosen on the earlier pages.
 */
public class FourthStep extends BoxPanel implements ChoiceListener {

    protected AcousticProfile holder;
    protected JRadioButton[] modeButtons = new JRadioButton[CenteringMode.values().length];
    protected JComboBox<String> targetCombo = new JComboBox<String>();
    protected JLabel statusLabel = new JLabel(" ");
    protected JTextArea summary = new JTextArea(4, 30);

    public FourthStep(AcousticProfile profile) {
        super(Orientation.Vertical, 3, null);
        this.holder = profile;
        try {
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < modeButtons.length; i++) {
                modeButtons[i] = new JRadioButton(CenteringMode.values()[i].toString());
                group.add(modeButtons[i]);
                addComponent(modeButtons[i], 0);
            }
            addPair(new JLabel(CenteringMode.TieToAnother.toString()), 0, targetCombo, 10);
            addComponent(statusLabel, 0);
            summary.setEditable(false);
            addComponent(summary, 10);
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void reset() {
        statusLabel.setText(" ");
    }

    @Override
    public ListenerList getController() {
        return null;
    }

    /** shows the centring, the columns the corrections can be tied to, and the settings of the earlier pages */
    @Override
    public void refresh() {
        try {
            modeButtons[holder.meanMode.ordinal()].setSelected(true);
            targetCombo.removeAllItems();
            ConfigLoader project = holder.getSource();
            if (project != null) {
                for (String column : project.getPrimaryTable().getColumnNames()) {
                    targetCombo.addItem(column);
                }
            }
            targetCombo.setSelectedItem(holder.tieTarget);
            summary.setText(holder.describeElevation() + "\n" + holder.describeDepth() + "\n"
                    + holder.describeScale());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** tying needs a column to tie to */
    @Override
    public boolean isInputValid() {
        if (selectedMode() == CenteringMode.TieToAnother && targetCombo.getSelectedItem() == null) {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(CenteringMode.TieToAnother.toString());
            return false;
        }
        statusLabel.setText(" ");
        return true;
    }

    protected CenteringMode selectedMode() {
        for (int i = 0; i < modeButtons.length; i++) {
            if (modeButtons[i].isSelected()) return CenteringMode.values()[i];
        }
        return CenteringMode.None;
    }

    @Override
    public void applySelection() {
        holder.meanMode = selectedMode();
        Object target = targetCombo.getSelectedItem();
        holder.tieTarget = target == null ? "" : target.toString();
    }
}

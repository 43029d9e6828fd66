/*
 * Collects a name in a text field and keeps checking it as the user types, clicks the confirm box
 * or calls refresh. validateInput joins a fixed prefix with the text and looks for that column in
 * the primary and secondary tables of the holder's source. A free name is accepted at once. A name
 * that is already taken is accepted only while the confirm box is ticked. Each accepted candidate
 * is written to holder.label, and the status label shows the outcome in red, blue or validColor.
 * applySelection then sets the holder's anisotropyMode, and the static block fills the strings
 * table before any instance exists.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FirstStep extends BoxPanel implements ItemListener, ActionListener, ChoiceListener, DocumentListener {

    /**
     * Shared with the caller: validateInput writes its label, and applySelection writes its
     * anisotropyMode.
     */
    protected AcousticProfile holder;
    protected JTextField textField;
    protected JLabel statusLabel;
    /**
     * Shown only when the candidate matches an existing column. Its ticked state is what lets a
     * matching name through.
     */
    protected JCheckBox confirmBox;
    /**
     * Status colour used when a name that matches an existing column has been confirmed with the
     * tick box.
     */
    protected Color validColor;
    /**
     * Filled once by the static block. Entries 0, 1 and 2 are format patterns that take the
     * candidate, 3 and 5 are error texts, 4 is the prefix, 6 is the initial field text and 8 is
     * the checkbox text.
     */
    private static final String[] strings;

    public FirstStep(AcousticProfile aProfile) {
        super(Orientation.Vertical, 3, null);
        // This field is replaced by the one addTextField returns just below, so the document
        // listener and validateInput both work on the returned field.
        this.textField = new JTextField(strings[6]);
        this.statusLabel = new JLabel("");
        this.confirmBox = new JCheckBox(strings[8]);
        this.validColor = new Color(150, 150, 0);
        try {
            this.holder = aProfile;
            this.textField = addTextField(strings[7], strings[6], null);
            this.textField.getDocument().addDocumentListener(this);
            addComponent(this.statusLabel, 0);
            addComponent(this.confirmBox, 0);
            // Starting unticked means a name that matches a column is rejected until the user
            // confirms it. The action listener re-runs validation on every click.
            this.confirmBox.setSelected(false);
            this.confirmBox.addActionListener(this);
            addGap(10);
            // Run once here so the status text, the confirm box visibility and holder.label match
            // the initial text before any edit.
            this.validateInput();
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void refresh() {
        try {
            this.validateInput();
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void actionPerformed(ActionEvent anEvent) {
        try {
            if (anEvent.getSource() == this.confirmBox) {
                this.validateInput();
            }
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent anEvent) {
    }

    @Override
    public ListenerList getController() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        return this.validateInput();
    }

    @Override
    public void applySelection() {
        try {
            this.holder.anisotropyMode = ProjectState.Normal;
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Returns true for exactly two cases: the candidate matches no column, or it matches one and
     * the box is ticked. Every path sets the status text first. For example, with the box ticked,
     * a text that is already a column gives true and validColor; the same text unticked gives
     * false and red.
     */
    public boolean validateInput() {
        try {
            // Cleared up front so that every rejected or failing check leaves holder.label empty.
            // Only the two accepting branches set it again.
            this.holder.label = "";
            final String temperatureText = this.textField.getText();
            this.statusLabel.setText("");
            // Texts shorter than three characters are rejected before the name check. For example,
            // "ab" shows strings[5] in red.
            if (temperatureText.length() < 3) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(FirstStep.strings[5]);
                return false;
            }
            if (!CsvParser.isValidName(temperatureText, true, false)) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(FirstStep.strings[3]);
                return false;
            }
            final String labelCandidate = FirstStep.strings[4] + temperatureText;
            // A match in either table counts as taken.
            final boolean matched = this.holder.getSource().getPrimaryTable().hasColumn(labelCandidate) || this.holder.getSource().getSecondaryTable().hasColumn(labelCandidate);
            // Hiding the box does not clear its tick. A tick given earlier therefore still applies
            // if a later text matches a column again.
            this.confirmBox.setVisible(matched);
            if (!matched) {
                this.holder.label = labelCandidate;
                this.statusLabel.setForeground(Color.blue);
                this.statusLabel.setText(String.format(FirstStep.strings[1], labelCandidate));
                return true;
            }
            if (this.confirmBox.isSelected()) {
                this.holder.label = labelCandidate;
                this.statusLabel.setForeground(this.validColor);
                this.statusLabel.setText(String.format(FirstStep.strings[0], labelCandidate));
                return true;
            }
            this.statusLabel.setForeground(Color.red);
            this.statusLabel.setText(String.format(FirstStep.strings[2], labelCandidate));
            return false;
        }
        catch (Exception objectException) {
            ErrorLogger.log(objectException);
            return false;
        }
    }

    @Override
    public void insertUpdate(final DocumentEvent anEvent) {
        try {
            this.validateInput();
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void removeUpdate(final DocumentEvent anEvent) {
        try {
            this.validateInput();
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void changedUpdate(final DocumentEvent anEvent) {
        try {
            this.validateInput();
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    // Decodes the string table.
    static {
        // Builds nine entries, one per pass of the decode loop, and assigns the array to strings
        // only after the last one is stored.
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextStep = -1;
        // Each pass copies encoded into a char array, changes the characters one at a time in
        // place, interns the result and stores it in target[index]. The switch then sets up the
        // next index and step.
        decode: while (true) {
            // The first pass has step -1, which falls to default and stores index 0. Step k stores
            // index k+1, so step 7 stores index 8 and finishes.
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int ready;
            // A one-character string goes straight to the transform. Longer strings reach the end
            // test first and come back to the transform because position is still below limit.
            if (length <= 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            // nothing to decode in an empty string: go straight to the end test
            if (length == 0) {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    char[] current = buffer;
                    int slot = position;
                    // Handles the character at slot and, since limit is nonzero whenever this
                    // runs, leaves after that single character.
                    while (true) {
                        char c = current[slot];
                        int key;
                        // The XOR key repeats every five positions, so position 5 uses the same
                        // key as position 0.
                        switch (position % 5) {
                            case 0:
                                key = 89;
                                break;
                            case 1:
                                key = 33;
                                break;
                            case 2:
                                key = 58;
                                break;
                            case 3:
                                key = 7;
                                break;
                            default:
                                key = 57;
                                break;
                        }
                        current[slot] = (char) (c ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        current = buffer;
                        slot = limit;
                    }
                    ready = 1;
                    continue;
                }
                // Once position reaches limit, every character has been transformed and the string
                // is complete.
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int remaining = limit;
                    switch (step) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextStep = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextStep = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextStep = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextStep = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            nextStep = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            nextStep = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            nextStep = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            // The static final field is assigned here alone, after all nine slots
                            // are filled.
                            strings = decoded;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextStep = 0;
                            continue decode;
                    }
                }
                // Not finished yet, so the next pass transforms the next character.
                ready = 0;
            }
        }
    }
}

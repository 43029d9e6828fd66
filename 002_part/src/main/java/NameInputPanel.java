/*
 * Gives a form a name field that is checked on every edit and turns a valid name into a target
 * path stored in the form. validateInput first clears form.targetPath. It then rejects names
 * shorter than three characters or names refused by CsvParser.isValidName. For any other name it
 * builds the path from a fixed prefix plus the name and asks ChartUtils whether the path exists,
 * accepting an existing path only when the overwrite box is ticked. Document edits, box clicks,
 * refresh and isInputValid all run this same check, so targetPath reflects the most recent check.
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

public class NameInputPanel extends BoxPanel
    implements ChoiceListener, ItemListener,
    ActionListener, DocumentListener

    {
    public NameInputPanel(FormData form) 
    {
        super(Orientation.Vertical, 3, null);
        try
        {

            this.form = form;
            nameField = addTextField(strings[7], strings[6], null);
            // Listening on the document catches every insertion and removal, not only a press of
            // Enter.
            nameField.getDocument().addDocumentListener(this);
            addComponent(messageLabel, 0);
            addComponent(confirmBox, 0);
            // Starts unticked, so an existing target is never accepted without a click.
            confirmBox.setSelected(false);
            confirmBox.addActionListener(this);
            addGap(10);
            // The first check sets the message and targetPath before any edit happens.
            validateInput();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    @Override
    public boolean isInputValid() {
        return validateInput(); }
    @Override 
    public ListenerList getController() {
        return null; }
    @Override
    public void refresh()
    {
        try
        {

            validateInput();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    /**
     * Only marks the form state as Normal; the path itself is set by validateInput.
     */
    @Override
    public void applySelection()
    {
        try
        {

            form.state = ProjectState.Normal;
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    @Override
    public void reset() { }
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {

            Object source = e.getSource();

            if(source == confirmBox)
            {
                validateInput();
                return;
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }   
    /**
     * Checkbox clicks arrive through actionPerformed, so this stays empty.
     */
    @Override
    public void itemStateChanged(ItemEvent e) { }
    public boolean validateInput() 
    {
        try
        {

            // Cleared first so that every rejection leaves the form without a target; for example,
            // a two-letter name returns false with targetPath empty.
            form.targetPath = "";

            String displayName = nameField.getText();
            messageLabel.setText("");

            if(displayName.length() < 3) 
            {
                messageLabel.setForeground(Color.RED);
                messageLabel.setText(strings[2]);
                return false;
            }

            if(
                CsvParser.isValidName(
                displayName,
                true,
                false) == false)
            {
                messageLabel.setForeground(Color.RED);
                messageLabel.setText(strings[1]);
                return false;
            }

            // The candidate path is the fixed prefix followed directly by the name, with nothing
            // added between them.
            String newPath = strings[5];
            newPath += displayName;

            boolean exists = ChartUtils.exists(
                newPath, true, true);

            // the overwrite box is only offered when the target already exists
            confirmBox.setVisible(exists);

            if(exists)
            {
                if(confirmBox.isSelected())
                {
                    form.targetPath = 
                        newPath;
                    messageLabel.setForeground(
                        highlightColor);
                    messageLabel.setText(String.format(
                        strings[4],
                        newPath));
                    return true;
                }
                else
                {
                    // An existing path without the tick is rejected, and targetPath stays empty.
                    messageLabel.setForeground(
                        Color.RED);
                    messageLabel.setText(String.format(
                        strings[0],
                        newPath));
                    return false;
                }   
            }

            else
            {
                // A path that does not exist yet is accepted at once, shown with a blue message.
                form.targetPath = 
                    newPath;
                messageLabel.setForeground(Color.BLUE);
                messageLabel.setText(String.format(
                    strings[3],
                    newPath));
                return true;
            }
        }
        catch(Exception ex)
        {
            // An exception counts as invalid input.
            ErrorLogger.log(ex);
            return false;
        }
    }
/**
 * Each of the three document callbacks re-runs the full check, so the message follows every
 * keystroke.
 */
@Override
public void insertUpdate(DocumentEvent e) 
{
    try
    {

    validateInput();
}
catch(Exception ex)
{
    ErrorLogger.log(ex);
}
}
@Override
public void removeUpdate(DocumentEvent e) 
{
    try
    {

    validateInput();
}
catch(Exception ex)
{
    ErrorLogger.log(ex);
}
}
@Override
public void changedUpdate(DocumentEvent e) 
{
    try
    {

    validateInput();
}
catch(Exception ex)
{
    ErrorLogger.log(ex);
}
}
protected FormData form;

protected JTextField nameField = new JTextField(strings[6]);

protected JLabel messageLabel = new JLabel("");

protected JCheckBox confirmBox = new JCheckBox(strings[8]);

/**
 * Message colour for an accepted overwrite, set apart from blue for a new path and red for errors.
 */
protected Color highlightColor = new Color(150, 150, 0);
/**
 * Field text, checkbox caption and messages; the formats at slots 0, 3 and 4 receive the candidate
 * path.
 */
private static final String[] strings;

// each entry is XOR-decoded with a repeating five-value key
static
{
    String[] encoded = { "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for(int slot = 0; slot < encoded.length; slot++)
    {
        char[] chars = encoded[slot].toCharArray();
        int pos = 0;
        if (chars.length > 0)
        do
        {
            int step = pos % 5;
            chars[pos] = (char) (chars[pos] ^ (step == 0 ? 0x35 : step == 1 ? 0x29 : step == 2 ? 0x0d : step == 3 ? 0x47 : 0x20));
            pos++;
        }
        while(pos < chars.length);
        decoded[slot] = new String(chars).intern();
    }
    strings = decoded;
}
}

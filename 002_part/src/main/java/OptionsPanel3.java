/*
 * Holds the Swing controls of an options form and reads their values back: a checkbox, a two-item
 * mode combo, a SelectionComboBox and two numeric text fields. The checkbox label, the limit
 * field's initial text and both combo items come from stringTable, which the static initializer
 * fills once when the class loads. The getters read the controls' current state on each call and
 * keep no copies of it.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class OptionsPanel3
{
    public JCheckBox enabledCheck;
    public JComboBox<String> modeCombo;
    public SelectionComboBox settings;
    public JTextField valueField;
    public JTextField limitField;
    final OwnerWindow owner;
    private static final String[] stringTable;
    static
    {
        String[] encoded={"", "", "", ""};
        stringTable=new String[encoded.length];
        for(int n=0;n<encoded.length;n++) stringTable[n]=decode(encoded[n]);
    }

    // Decodes an obfuscated string table entry
    private static String decode(String s)
    {
        char[] cs=s.toCharArray();
        for(int n=0;n<cs.length;n++)
        {
            int key;
            // The key cycles over five values by character position, so index 5 reuses the key of
            // index 0; XOR with the same key undoes itself.
            switch(n%5)
            {
                case 0: key=14; break;
                case 1: key=29; break;
                case 2: key=8; break;
                case 3: key=73; break;
                default: key=81; break;
            }
            cs[n]=(char)(cs[n]^key);
        }
        return new String(cs).intern();
    }

    public OptionsPanel3(OwnerWindow owner)
    {
        this.owner=owner;
        enabledCheck=new JCheckBox(stringTable[0]);
        modeCombo=new JComboBox<>();
        settings=new SelectionComboBox();
        valueField=new JTextField("");
        limitField=new JTextField(stringTable[3]);
        modeCombo.addItem(stringTable[1]);
        modeCombo.addItem(stringTable[2]);
        modeCombo.setSelectedIndex(0);
    }

    /**
     * Reads the field through UiUtils.clampDoubleField, passing 0 and the range -1e30 to 1e30;
     * getSecondValue reads limitField with the same call.
     */
    public double getFirstValue() { return UiUtils.clampDoubleField(valueField, 0d, -1e30, 1e30); }

    public double getSecondValue() { return UiUtils.clampDoubleField(limitField, 0d, -1e30, 1e30); }

    /**
     * Any exception from the combo is logged and null is returned, so callers must handle null.
     */
    public String getSettingsText() {try{return settings.getSelectedValue();}catch(Exception ex){ErrorLogger.log(ex);}return null;}

    /**
     * Any index other than 0, including -1 when nothing is selected, yields the second item's
     * text.
     */
    public String getMode() {if (modeCombo.getSelectedIndex()==0) return stringTable[1]; return stringTable[2];}
}

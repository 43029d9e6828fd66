/*
 * Holds four input controls used with an OwnerPanel: an enabled check box, a SelectionComboBox, a
 * value field that starts at "0", and a label field. The check box and the label field take their
 * text from a two-entry string table decoded when the class loads, so the table is ready before
 * any constructor runs.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionsPanel
{
    public JCheckBox enabledCheckBox;
    public SelectionComboBox helpPanel;
    public JTextField valueField;
    public JTextField labelField;
    final OwnerPanel owner;

    protected OptionsPanel(OwnerPanel owner)
    {
        super();

        this.owner = owner;
        this.enabledCheckBox = new JCheckBox( strings[1] );
        this.helpPanel = new SelectionComboBox();
        this.valueField = new JTextField( "0" );
        this.labelField = new JTextField( strings[0] );
    }
    private static final String[] strings;
    // Decodes the XOR-masked string table
    static
    {
        // Two passes: the first (id -1) stores slot 0 and sets id to 0, and the second stores slot
        // 1 and leaves the loop. Each character is XORed with one of five keys chosen by its
        // position mod 5.
        String[] strs = new String[2];
        int id = -1;
        String encoded = "";
        char[] chars;
        decode:
        while( true )
        {
            chars = encoded.toCharArray();
            for( int i=0; i<chars.length; )
            {
                switch(i%5)
                {
                    case 0: chars[i] ^= 6; break;
                    case 1: chars[i] ^= 122; break;
                    case 2: chars[i] ^= 4; break;
                    case 3: chars[i] ^= 49; break;
                    default: chars[i] ^= 124;
                }
                if( ++i >= chars.length ) break;
            }
            String str = new String( chars ).intern();
            switch( id )
            {
                case 0: strs[1] = str;
                              break decode;
                default: strs[0] = str; id = 0;
                              encoded = ""; continue;
            }
        }
        strings = strs;
    }
}

/*
 * Lays out two mutually exclusive radio buttons in a horizontal box titled by strings[2], with the
 * first one selected at the start. Callers switch the choice with selectFirst or selectSecond and
 * read the chosen button's text with getSelectedText. If reading fails, the method logs the
 * exception and returns strings[0]. The static block fills the three-entry strings table before
 * any constructor runs, which is why the super call can already use it.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RangePanel extends BoxPanel {

    /**
     * The text given to each button here is exactly what getSelectedText returns.
     */
    protected JRadioButton firstOption;
    protected JRadioButton secondOption;
    protected ButtonGroup group;
    private static final String[] strings;

    public RangePanel(final int anOffset) {
        super(Orientation.Horizontal, 0, RangePanel.strings[2]);
        this.firstOption = new JRadioButton("first");
        this.secondOption = new JRadioButton("second");
        this.group = new ButtonGroup();
        try {
            this.addComponent(this.firstOption, 0);
            this.addComponent(this.secondOption, 0);
            this.addGap(10);
            // Putting both buttons in one ButtonGroup means selecting one clears the other, so
            // selectFirst and selectSecond never leave both selected.
            this.group.add(this.firstOption);
            this.group.add(this.secondOption);
            // Until selectSecond is called, getSelectedText returns the first button's text.
            this.firstOption.setSelected(true);
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    public void selectSecond() {
        try {
            this.secondOption.setSelected(true);
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    public void selectFirst() {
        try {
            this.firstOption.setSelected(true);
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    /**
     * Only the second button is tested. Any other state, including neither button selected, yields
     * the first button's text.
     */
    public String getSelectedText() {
        try {
            if (this.secondOption.isSelected()) {
                return this.secondOption.getText();
            }
            return this.firstOption.getText();
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
            return RangePanel.strings[0];
        }
    }

    // Decodes the string table.
    static {
        // Builds three entries, one per pass, and publishes the array only after the last one is
        // stored.
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextStep = -1;
        decode: while (true) {
            // The first pass has step -1, which falls to default and stores index 0. Step 0 then
            // stores index 1, and step 1 stores index 2 and finishes.
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int ready;
            // Only a one-character string is transformed before the end test. An empty string
            // passes the end test at once, and a longer one returns to the transform because
            // position is below limit.
            if (length == 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    char[] current = buffer;
                    int slot = position;
                    while (true) {
                        char c = current[slot];
                        int key;
                        // The XOR key is chosen by position modulo 5, so it repeats every five
                        // characters.
                        switch (position % 5) {
                            case 0:
                                key = 46;
                                break;
                            case 1:
                                key = 34;
                                break;
                            case 2:
                                key = 59;
                                break;
                            case 3:
                                key = 61;
                                break;
                            default:
                                key = 114;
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
                // The string is complete once position reaches limit. It is then interned and
                // stored.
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
                ready = 0;
            }
        }
    }
}

import javax.swing.JComboBox;

/**
 * A selector of one of the catalog's tables (Console), by name. Also switches some callers read in branches that
 * never run; they stay false.
 */
public class DebugFlags extends BoxPanel {

    public static boolean flag = false;
    public static boolean breakLoops = false;

    protected final JComboBox<String> choices = new JComboBox<String>();

    public DebugFlags(int gap) {
        super(Orientation.Horizontal, gap, null);
        try {
            for (String name : AppContext4.getInstance().getConsole().getTableNames()) choices.addItem(name);
            addComponent(choices, 10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean hasSelection() {
        return choices.getSelectedIndex() >= 0;
    }

    // the name of the table chosen (null: none)
    public String getSelection() {
        return (String) choices.getSelectedItem();
    }
}

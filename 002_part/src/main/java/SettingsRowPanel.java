import java.awt.Component;

/**
 * Base of a settings panel whose rows keep their values in a ReportWriter (FilterPanel): a grid with the name as its
 * title. Subclasses add their rows from rowIndex on, read and write their values in settings and tell changeListener
 * of each change. dataKey and keyField are the settings keys of the group and the name of the column the panel works
 * on. The role, value key and owner id are taken as the subclasses pass them; no subclass reads them back.
 */
public class SettingsRowPanel extends GridPanel {

    protected ReportWriter settings;
    protected PairVisitor changeListener;
    protected String dataKey;
    protected String keyField;
    // the next free row of the grid
    protected int rowIndex = 0;

    public SettingsRowPanel(String name, int modelRole, ReportWriter writer, PairVisitor changeListener, String valueKey, String dataKey,
            String keyField, String ownerId) {
        super(2, name);
        this.settings = writer;
        this.changeListener = changeListener;
        this.dataKey = dataKey;
        this.keyField = keyField;
    }

    // puts the two components side by side in the row
    public void addRow(int row, Component left, Component right) {
        placeRow2(row, left, right);
    }
}

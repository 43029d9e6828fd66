import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * One row of the options page (OptionsPane): a column (type) one side of the result needs, the position of that
 * column in the listing's format, and its state coloured as found, missing although needed, or not needed.
 */
public class OptionRow {

    public final String side;
    public final String type;

    protected final OptionsPane owner;
    protected final ColumnReader reader;
    protected final JLabel nameLabel;
    protected final JLabel columnLabel = new JLabel("", JLabel.CENTER);
    protected final JLabel stateLabel = new JLabel(" ", JLabel.CENTER);

    public OptionRow(OptionsPane owner, ColumnReader reader, String side, String type, GridPanel grid, int row,
            ArrayList<OptionRow> rows) {
        this.owner = owner;
        this.reader = reader;
        this.side = side;
        this.type = type;
        this.nameLabel = new JLabel(type);
        try {
            stateLabel.setOpaque(true);
            stateLabel.setBackground(owner.defaultColor);
            grid.placeRow3(row, nameLabel, columnLabel, stateLabel);
            rows.add(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // shows whether the listing has the column; false when it is required and missing
    public boolean check(boolean required) {
        int index = reader.indexOf(type);
        columnLabel.setText(index < 0 ? "" : Integer.toString(index + 1));
        if (index >= 0) {
            stateLabel.setBackground(owner.okColor);
            return true;
        }
        stateLabel.setBackground(required ? owner.errorColor : owner.defaultColor);
        return !required;
    }
}

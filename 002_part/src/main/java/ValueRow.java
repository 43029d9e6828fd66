/*
 * Adds two text fields to a configuration row, one for a field's decimals and one for its no-data
 * value. The fields are filled from the field on bind, enabled and disabled with the inherited
 * controls, and written back to the field on update.
 */
import javax.swing.JTextField;

/**
 * A value row of ConfigPanel: a titled RowControls with two more controls, the field's decimals and its no-data
 * value.
 */
public class ValueRow extends RowControls {

    public String title;
    public JTextField fifthColumn = new JTextField("");
    public JTextField sixthColumn = new JTextField("");

    public ValueRow(ConfigPanel owner, String title) {
        super(owner);
        this.title = title;
    }

    @Override
    public void bind(DataField field) {
        // A null field leaves both texts as they were, while the base bind still runs with null.
        if (field != null) {
            fifthColumn.setText(Integer.toString(field.decimals));
            sixthColumn.setText(Double.toString(field.noData));
        }
        super.bind(field);
    }

    @Override
    protected void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fifthColumn.setEnabled(enabled);
        sixthColumn.setEnabled(enabled);
    }

    @Override
    public void update() {
        if (!isEditable()) return;
        super.update();
        // The field's current value and the bounds 0 and 10 are passed along with the text.
        field.decimals = UiUtils.clampIntField(fifthColumn, field.decimals, 0, 10);
        field.noData = UiUtils.clampDoubleField(sixthColumn, field.noData, -1e30, 1e30);
    }
}

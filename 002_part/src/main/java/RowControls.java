import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * One row of ConfigPanel: the controls of one trace-header field (DataField): its units, its type in the file, its
 * type in memory and its scale. bind() shows a field (none: the row is disabled); update() writes the controls back
 * into it, when the field may be changed.
 */
public class RowControls {

    protected static final ColumnType[] TYPES = { ColumnType.Int, ColumnType.Short, ColumnType.Float, ColumnType.FloatIBM, ColumnType.Double };

    final ConfigPanel owner;
    protected DataField field;

    public JTextField firstColumn = new JTextField("");
    public JComboBox<ColumnType> secondColumn = new JComboBox<ColumnType>(TYPES);
    public JComboBox<ColumnType> thirdColumn = new JComboBox<ColumnType>(TYPES);
    public JTextField fourthColumn = new JTextField("");

    public RowControls(ConfigPanel owner) {
        this.owner = owner;
    }

    // true when the bound field may be changed
    protected boolean isEditable() {
        return field != null && field.editable;
    }

    // shows the field in the controls
    public void bind(DataField field) {
        this.field = field;
        if (field != null) {
            firstColumn.setText(field.units);
            secondColumn.setSelectedItem(field.storedType);
            thirdColumn.setSelectedItem(field.dataType);
            fourthColumn.setText(Double.toString(field.scale));
        }
        setEnabled(isEditable());
    }

    protected void setEnabled(boolean enabled) {
        firstColumn.setEnabled(enabled);
        secondColumn.setEnabled(enabled);
        thirdColumn.setEnabled(enabled);
        fourthColumn.setEnabled(enabled);
    }

    // writes the controls into the field
    public void update() {
        if (!isEditable()) return;
        field.units = firstColumn.getText().trim();
        field.storedType = (ColumnType) secondColumn.getSelectedItem();
        field.dataType = (ColumnType) thirdColumn.getSelectedItem();
        field.scale = UiUtils.clampDoubleField(fourthColumn, field.scale, -1e9, 1e9);
    }
}

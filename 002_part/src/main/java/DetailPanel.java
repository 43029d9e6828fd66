import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The fields of a trace-header format (ColumnSchema): per field its group, name, byte position (from 1), type in the
 * file and its value in the trace header last shown (ColumnSchema.setData). Unless read-only, a row below adds a
 * field (group, name, byte position, type). Shown again whenever the format or the
 * file changes.
 */
public class DetailPanel extends BoxPanel implements PairVisitor, ActionListener {

    protected static final ColumnType[] TYPES = { ColumnType.Int, ColumnType.Short, ColumnType.Float, ColumnType.FloatIBM };

    protected final DataBlock block;
    protected final ColumnSchema schema;
    protected final boolean readOnly;
    protected final DefaultTableModel model = new DefaultTableModel(new Object[] { "Group", "Name", "Byte", "Type", "Value" }, 0);
    protected final JTable table = new JTable(model);
    protected final JTextField groupField = new JTextField(AppContext4.TRACES);
    protected final JTextField nameField = new JTextField("");
    protected final JTextField positionField = new JTextField("1");
    protected final JComboBox<ColumnType> typeCombo = new JComboBox<ColumnType>(TYPES);
    protected JButton addButton;

    public DetailPanel(DataBlock block, ColumnSchema schema, boolean readOnly) {
        super(Orientation.Vertical, 3, null);
        this.block = block;
        this.schema = schema;
        this.readOnly = readOnly;
        try {
            addComponent(new JScrollPane(table), 10);
            if (!readOnly) {
                BoxPanel row = addBox(Orientation.Horizontal, 3, null, 0);
                row.addPair(new JLabel("Group"), 0, groupField, 4);
                row.addPair(new JLabel("Name"), 0, nameField, 4);
                row.addPair(new JLabel("Byte"), 0, positionField, 2);
                row.addComponent(typeCombo, 2);
                addButton = row.addButton("Add", this, 0);
            }
            schema.getListeners().addListener(this);
            block.getNotifier().addListener(this);
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // lists the fields with their values in the trace header last shown
    public void refresh() {
        try {
            model.setRowCount(0);
            DataSet values = new DataSet();
            DrawState trace = null;
            byte[] data = schema.getData();
            if (schema.getIndex() >= 0 && data.length >= 240) {
                schema.defineFields(values.getSchema());
                trace = values.newRecord();
                schema.decode(ByteBuffer.wrap(data).order(block.getHeader().byteOrder), 0, trace.getValues());
            }
            for (int i = 0; i < schema.getFieldCount(); i++) {
                DataField field = schema.getField(i);
                Object value = "";
                if (trace != null) {
                    int column = values.getSchema().getColumnIndex(schema.getGroup(i), field.name);
                    value = trace.getValues().getString(column);
                }
                model.addRow(new Object[] { schema.getGroup(i), field.name, schema.getPosition(i) + 1, field.storedType, value });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // adds the field of the add row, when its name is given and the byte lies in the trace header
    protected void addField() throws Exception {
        String name = nameField.getText().trim();
        if (name.isEmpty()) return;
        int position = UiUtils.clampIntField(positionField, 1, 1, 239);
        ColumnType type = (ColumnType) typeCombo.getSelectedItem();
        schema.addColumn(groupField.getText().trim(), name, type, type, position - 1, ColumnFlags.None, 1);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == addButton) addField();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // the format or the file changed
    @Override
    public void accept(Object source, Object what) {
        refresh();
    }
}

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * The table of a project's layers (ConfigLoader's FolderNodes), one row each: name and kind (both editable), the
 * range of the layer's velocity and elevation entries, and the layer itself in the button column CHECKBOX_COLUMN.
 */
public class ItemTableModel extends AbstractTableModel implements ListDataListener {

    /** the name of the column holding the layer itself (shown as a check box, edited with a button) */
    public static final String CHECKBOX_COLUMN = "Folder";

    protected static final String[] COLUMNS = { "Layer", "Kind", "Velocity min", "Velocity max", "Elevation min",
            "Elevation max", CHECKBOX_COLUMN };

    protected final ConfigLoader project;

    public ItemTableModel(ConfigLoader project) {
        this.project = project;
        project.addListDataListener(this);
    }

    @Override
    public int getRowCount() {
        return project.getLayerCount();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 1) return ModelKind.class;
        if (column == 6) return FolderNode.class;
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0 || column == 1 || column == 6;
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            FolderNode layer = project.getLayer(row);
            switch (column) {
            case 0:
                return layer.getName();
            case 1:
                return layer.kind;
            case 2:
            case 3:
                return range(layer, EntryInfo.Velocity, column == 3);
            case 4:
            case 5:
                return range(layer, EntryInfo.Elevation, column == 5);
            default:
                return layer;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    // the smallest (or largest) value of the layer's entry, "" while it has none
    protected String range(FolderNode layer, EntryInfo entry, boolean max) throws Exception {
        Bounds bounds = layer.getEntry(entry).getColumnNames();
        if (!bounds.isValid()) return "";
        return Double.toString(max ? bounds.getMax() : bounds.getMin());
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        FolderNode layer = project.getLayer(row);
        if (column == 0 && value != null) {
            layer.name = value.toString().trim();
        } else if (column == 1 && value instanceof ModelKind) {
            layer.kind = (ModelKind) value;
        }
        fireTableRowsUpdated(row, row);
    }

    @Override
    public void intervalAdded(ListDataEvent event) {
        fireTableDataChanged();
    }

    @Override
    public void intervalRemoved(ListDataEvent event) {
        fireTableDataChanged();
    }

    @Override
    public void contentsChanged(ListDataEvent event) {
        fireTableDataChanged();
    }
}

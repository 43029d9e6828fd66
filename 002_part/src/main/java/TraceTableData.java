import java.awt.Color;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The markers to draw on traces (TraceTablePanel): one row per header of the data set last loaded, with whether it
 * is marked and its marker's colour, size and shape (a row keeps its settings while the header stays). Listeners
 * of getChangeSupport() hear each change. One table for the program.
 */
public class TraceTableData extends AbstractTableModel {

    private static TraceTableData instance;

    protected final ArrayList<Marker2> rows = new ArrayList<Marker2>();
    protected final ArrayList<Boolean> marked = new ArrayList<Boolean>();
    protected final ListenerList changeSupport = new ListenerList();

    public static synchronized TraceTableData getInstance() {
        if (instance == null) instance = new TraceTableData();
        return instance;
    }

    public ListenerList getChangeSupport() {
        return changeSupport;
    }

    // one row per header of the data set, in schema order
    public void setDataSet(DataSet data) {
        ArrayList<Marker2> oldRows = new ArrayList<Marker2>(rows);
        ArrayList<Boolean> oldMarked = new ArrayList<Boolean>(marked);
        rows.clear();
        marked.clear();
        Schema schema = data.getSchema();
        for (int c = 0; c < schema.getColumnCount(); c++) {
            String header = schema.getColumn(c).name;
            if (indexOf(rows, header) >= 0) continue;
            int old = indexOf(oldRows, header);
            Marker2 marker = old >= 0 ? oldRows.get(old) : new Marker2();
            marker.header = header;
            rows.add(marker);
            marked.add(old >= 0 && oldMarked.get(old));
        }
        fireTableDataChanged();
        changeSupport.notifyListeners(this, data);
    }

    protected static int indexOf(ArrayList<Marker2> list, String header) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).header.equals(header)) return i;
        }
        return -1;
    }

    // the markers of the rows marked, added to the data set's legend
    public void apply(DataSet data) {
        for (int row = 0; row < rows.size(); row++) {
            Marker2 m = rows.get(row);
            if (marked.get(row)) data.getLegend().addEntry(m.header, m.color, m.size, m.shape);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public String getColumnName(int column) {
        return new String[] { "Header", "Mark", "Colour", "Size", "Shape" }[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return new Class<?>[] { String.class, Boolean.class, Color.class, Integer.class, String.class }[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column > 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Marker2 m = rows.get(row);
        switch (column) {
            case 0:
                return m.header;
            case 1:
                return marked.get(row);
            case 2:
                return m.color;
            case 3:
                return m.size;
            default:
                return m.shape.toString();
        }
    }

    // a size below 1 or a shape that is no MarkerShape leaves the cell as it was
    @Override
    public void setValueAt(Object value, int row, int column) {
        try {
            Marker2 m = rows.get(row);
            if (column == 3 && ((Integer) value) < 1) return;
            if (column == 1) marked.set(row, (Boolean) value);
            if (column == 2) m.color = (Color) value;
            if (column == 3) m.size = (Integer) value;
            if (column == 4) m.shape = MarkerShape.valueOf(value.toString().trim());
            fireTableRowsUpdated(row, row);
            changeSupport.notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

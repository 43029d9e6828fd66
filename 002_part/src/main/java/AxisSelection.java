import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;

/**
 * The slice of a JavaSeis dataset the JavaSeisViewerWidget's axis combos choose: the frame at the chosen indices of
 * axes 4, 3 and 2, summed up in a table of one row per axis (its label, the index chosen, and the logical and physical
 * value there; for the frame's own axes 0 and 1, all indices and their first and last values).
 */
public class AxisSelection {

    protected GridDefinition grid = null;
    protected int[] selected = new int[0];

    /** reads the axes of the dataset in this folder; nothing is loaded when it is not a JavaSeis dataset */
    public void load(String path) {
        grid = null;
        try {
            if (!Seisio.isJavaSeis(path)) return;
            Seisio sio = new Seisio(path);
            sio.open("r");
            grid = sio.getGridDefinition();
            sio.close();
            selected = new int[grid.getNumDimensions()];
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean isLoaded() {
        return grid != null;
    }

    public int getDimensionCount() {
        return grid == null ? 0 : grid.getNumDimensions();
    }

    /** chooses the frame: its index on axis 4, axis 3 and axis 2 */
    public void selectSlice(int axis4, int axis3, int axis2) {
        selected[4] = axis4;
        selected[3] = axis3;
        selected[2] = axis2;
    }

    public Table getSliceTable() throws Exception {
        Table table = new ArrayDataTable();
        int colAxis = table.addColumn("axis", ColumnType.Text);
        int colIndex = table.addColumn("index", ColumnType.Text);
        int colLogical = table.addColumn("logical", ColumnType.Text);
        int colPhysical = table.addColumn("physical", ColumnType.Text);
        for (int k = grid.getNumDimensions() - 1; k >= 0; k--) {
            int row = table.addRow();
            table.setText(row, colAxis, grid.getAxisLabelString(k));
            long first = 0;
            long last = grid.getAxisLength(k) - 1;
            if (k >= 2) {
                first = selected[k];
                last = selected[k];
                table.setText(row, colIndex, Integer.toString(selected[k]));
            } else {
                table.setText(row, colIndex, "0-" + last);
            }
            long logicalFirst = grid.getAxisLogicalOrigin(k) + first * grid.getAxisLogicalDelta(k);
            long logicalLast = grid.getAxisLogicalOrigin(k) + last * grid.getAxisLogicalDelta(k);
            double physicalFirst = grid.getAxisPhysicalOrigin(k) + first * grid.getAxisPhysicalDelta(k);
            double physicalLast = grid.getAxisPhysicalOrigin(k) + last * grid.getAxisPhysicalDelta(k);
            table.setText(row, colLogical, first == last ? Long.toString(logicalFirst) : logicalFirst + " - " + logicalLast);
            table.setText(row, colPhysical, first == last ? Double.toString(physicalFirst) : physicalFirst + " - " + physicalLast);
        }
        return table;
    }
}

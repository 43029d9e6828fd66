import javax.swing.table.AbstractTableModel;

/** The pages of a BatchPanel's scan as a table: one row per page with its value range, side and number of traces. The scan itself is the engine's. */
public class ScanTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = { "Page", "From", "To", "Side", "Traces" };

    public final SampleCollector engine;

    public ScanTableModel(BatchPanel panel) {
        engine = new SampleCollector(panel);
    }

    @Override
    public int getRowCount() {
        return engine.pages.size();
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
    public Object getValueAt(int row, int column) {
        Page page = engine.pages.get(row);
        switch (column) {
            case 0:
                return Integer.valueOf(row + 1);
            case 1:
                return Double.valueOf(page.firstJ);
            case 2:
                return Double.valueOf(page.lastJ);
            case 3:
                return Integer.valueOf(page.oneSide);
            default:
                return Integer.valueOf(page.size);
        }
    }
}

/*
 * Exposes a DataTable to a Swing table through AbstractTableModel, passing column names and cells
 * straight through. A failed lookup is logged and answered with fallbackText.
 */
import javax.swing.table.AbstractTableModel;

public class ResultTableModel2 extends AbstractTableModel {

protected DataTable dataSource;
private static final String fallbackText;

// Returned text is stored XOR-encoded with a five-value key
static {
    char[] chars = "".toCharArray();
    int[] key = { 115, 85, 63, 108, 106 };
    for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    fallbackText = new String(chars).intern();
}

public ResultTableModel2(DataTable source_) {
    dataSource = source_;
}

public String getColumnName(int i) {
    try {
        return dataSource.getColumnName(i);
    } catch (Exception e) {
        ErrorLogger.log(e);
        return fallbackText;
    }
}

public int getRowCount() { 
    try {
        if (dataSource == null) return 0;
        // Caps the row count so that rows times (columns + 1) stays near 1e9; for example, 9
        // columns allow at most 100,000,000 rows.
        double c = 1e09 / (1 + dataSource.getColumnCount());
        return Math.min((int) dataSource.getRowCount(), (int) c);
    } catch (Exception e) {
        return 0;
    }
}

public int getColumnCount() { 
    if (dataSource == null) return 0;
    return dataSource.getColumnCount();
}

/**
 * As in AbstractTableModel, the first argument is the row and the second the column; both are
 * passed to getCell unchanged.
 */
public Object getValueAt(int x, int y) {
    try {
        return dataSource.getCell(x, y);
    } catch (Exception e) {
        ErrorLogger.log(e);
        return fallbackText;
    }
}

}

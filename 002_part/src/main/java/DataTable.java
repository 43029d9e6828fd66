import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * A table of the catalog (Console) held in memory for work on many rows: rows are counted in longs, numeric
 * columns are kept as doubles (NaN for an empty cell), text columns as text; flush() writes them back.
 */
public class DataTable {

    protected final Console console;
    protected final String name;
    protected final ArrayList<String> columnNames = new ArrayList<String>();
    protected final ArrayList<ColumnType> columnTypes = new ArrayList<ColumnType>();
    // one double[] or String[] per column
    protected final ArrayList<Object> columns = new ArrayList<Object>();
    // the catalog's row id of each row
    protected long[] rowIds;
    // the SEG-Y files fill() reads the traces' samples from, by path
    protected final java.util.HashMap<String, DataBlock> traceFiles = new java.util.HashMap<String, DataBlock>();

    // reads the catalog table `name` of the console, its rows in catalog order
    public DataTable(Console console, String name) throws Exception {
        this.console = console;
        this.name = name;
        ArrayList<Long> ids = new ArrayList<Long>();
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        try (Statement statement = console.connect().createStatement();
             ResultSet result = statement.executeQuery("SELECT _ROWID_, * FROM " + Console.quote(name) + " ORDER BY _ROWID_")) {
            ResultSetMetaData meta = result.getMetaData();
            for (int c = 2; c <= meta.getColumnCount(); c++) {
                columnNames.add(meta.getColumnLabel(c));
                columnTypes.add(Console.columnType(meta.getColumnType(c)));
            }
            while (result.next()) {
                ids.add(result.getLong(1));
                Object[] row = new Object[columnNames.size()];
                for (int c = 0; c < row.length; c++) row[c] = result.getObject(c + 2);
                rows.add(row);
            }
        }
        rowIds = new long[ids.size()];
        for (int r = 0; r < rowIds.length; r++) rowIds[r] = ids.get(r);
        for (int c = 0; c < columnNames.size(); c++) {
            if (columnTypes.get(c) == ColumnType.Text) {
                String[] values = new String[rowIds.length];
                for (int r = 0; r < values.length; r++) values[r] = rows.get(r)[c] == null ? "" : rows.get(r)[c].toString();
                columns.add(values);
            } else {
                double[] values = new double[rowIds.length];
                for (int r = 0; r < values.length; r++) values[r] = toDouble(rows.get(r)[c]);
                columns.add(values);
            }
        }
    }

    private static double toDouble(Object value) {
        if (value == null) return Double.NaN;
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof Number) return ((Number) value).doubleValue();
        return Double.parseDouble(value.toString());
    }

    public long getRowCount() {
        return rowIds.length;
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int col) {
        return columnNames.get(col);
    }

    public ColumnType columnType(int col) {
        return columnTypes.get(col);
    }

    public boolean hasColumn(String column) {
        return columnNames.contains(column);
    }

    // true when a column has this type
    public boolean hasColumnOfType(ColumnType type) {
        return columnTypes.contains(type);
    }

    // the column's index, or -1
    public int getColumnIndex(String column) {
        return columnNames.indexOf(column);
    }

    public double getValue(long row, int col) {
        Object values = columns.get(col);
        if (values instanceof String[]) return Double.parseDouble(((String[]) values)[(int) row]);
        return ((double[]) values)[(int) row];
    }

    public float valueAt(long row, int col) {
        return (float) getValue(row, col);
    }

    public int getInt(long row, int col) {
        return (int) getValue(row, col);
    }

    // true when the cell holds a value other than 0
    public boolean getFlag(int row, int col) {
        double value = getValue(row, col);
        return value != 0 && !Double.isNaN(value);
    }

    // the cell as text: empty when it holds no value
    public String getCell(int row, int col) {
        Object values = columns.get(col);
        if (values instanceof String[]) return ((String[]) values)[row];
        double value = ((double[]) values)[row];
        if (Double.isNaN(value)) return "";
        ColumnType type = columnTypes.get(col);
        if (type == ColumnType.Int || type == ColumnType.Short) return Integer.toString((int) value);
        if (type == ColumnType.Bool) return Boolean.toString(value != 0);
        if (type == ColumnType.Float || type == ColumnType.FloatIBM) return Float.toString((float) value);
        return Double.toString(value);
    }

    public void setValue(long row, int col, double value) {
        Object values = columns.get(col);
        if (values instanceof String[]) ((String[]) values)[(int) row] = Double.toString(value);
        else ((double[]) values)[(int) row] = value;
    }

    public void setInt(long row, int col, int value) {
        Object values = columns.get(col);
        if (values instanceof String[]) ((String[]) values)[(int) row] = Integer.toString(value);
        else ((double[]) values)[(int) row] = value;
    }

    public void fillColumn(int col, double value) {
        for (long row = 0; row < getRowCount(); row++) setValue(row, col, value);
    }

    // the index of the column, added (zero in every row, empty for text) when absent; flush() adds it to the catalog
    public int addColumn(String column, ColumnType type) {
        if (hasColumn(column)) return getColumnIndex(column);
        columnNames.add(column);
        columnTypes.add(type);
        if (type == ColumnType.Text) {
            String[] values = new String[rowIds.length];
            java.util.Arrays.fill(values, "");
            columns.add(values);
        } else {
            columns.add(new double[rowIds.length]);
        }
        return columnNames.size() - 1;
    }

    // appends up to `count` rows from row `start` on to the table, adding the columns it lacks
    public void copyTo(Table table, long start, int count) throws Exception {
        int[] targets = new int[getColumnCount()];
        for (int c = 0; c < targets.length; c++) targets[c] = table.addColumn(getColumnName(c), columnType(c));
        for (long row = start; row < Math.min(start + count, getRowCount()); row++) {
            int target = table.addRow();
            for (int c = 0; c < targets.length; c++) table.setText(target, targets[c], getCell((int) row, c));
        }
    }

    // appends the first `count` listed rows to the data set, one record per row, one field per column: a column
    // "group:name" is that group's field, any other one a field of this table's name as group; a row that names its
    // SEG-Y file and its index there (a trace SegyTraceLoader loaded) also gets its samples
    public void fill(DataSet out, LongList rows, int count) throws Exception {
        int file = getColumnIndex(AppContext4.FILE);
        int trace = getColumnIndex(AppContext4.FILE_TRACE);
        int[] fields = new int[getColumnCount()];
        for (int c = 0; c < fields.length; c++) {
            int colon = getColumnName(c).indexOf(':');
            String group = colon < 0 ? name : getColumnName(c).substring(0, colon);
            fields[c] = out.getSchema().addColumn(group, getColumnName(c).substring(colon + 1), columnType(c));
        }
        for (int i = 0; i < count; i++) {
            long row = rows.get(i);
            Record record = out.newRecord().getValues();
            for (int c = 0; c < fields.length; c++) {
                ColumnType type = columnType(c);
                if (type == ColumnType.Text) record.setString(fields[c], getCell((int) row, c));
                else if (type == ColumnType.Int || type == ColumnType.Short) record.setInt(fields[c], getInt(row, c));
                else if (type == ColumnType.Bool) record.setBoolean(fields[c], getFlag((int) row, c));
                else record.setDouble(fields[c], getValue(row, c));
            }
            if (file >= 0 && trace >= 0) readSamples(out.getRecord(out.getRecordCount() - 1), getCell((int) row, file), getInt(row, trace));
        }
    }

    // gives the trace the samples of record `index` of the SEG-Y file (none when the file is no valid SEG-Y file)
    protected void readSamples(DrawState trace, String path, int index) throws Exception {
        DataBlock block = traceFiles.get(path);
        if (block == null) {
            block = new DataBlock();
            block.open(path);
            traceFiles.put(path, block);
        }
        if (!block.isValid()) return;
        DataSet one = new DataSet();
        block.read(one, new int[] { index }, 1, false, true);
        if (one.getRecordCount() < 1) return;
        DataArray samples = one.getRecord(0).getReading();
        float[] values = new float[samples.getLength()];
        samples.copyTo(values);
        trace.getReading().setSamples(values, values.length);
        trace.getReading().setStep(samples.getStep());
        trace.getReading().setStart(samples.getStart());
    }

    // writes every column back to the catalog table, adding the columns it lacks
    public void flush() throws Exception {
        if (getColumnCount() < 1) return;
        StringBuilder sql = new StringBuilder("UPDATE " + Console.quote(name) + " SET ");
        for (int c = 0; c < getColumnCount(); c++) {
            console.addColumn(name, getColumnName(c), columnType(c));
            if (c > 0) sql.append(", ");
            sql.append(Console.quote(getColumnName(c))).append(" = ?");
        }
        sql.append(" WHERE _ROWID_ = ?");
        try (PreparedStatement statement = console.connect().prepareStatement(sql.toString())) {
            for (int row = 0; row < rowIds.length; row++) {
                for (int c = 0; c < getColumnCount(); c++) {
                    Object values = columns.get(c);
                    ColumnType type = columnTypes.get(c);
                    if (values instanceof String[]) {
                        statement.setString(c + 1, ((String[]) values)[row]);
                    } else if (Double.isNaN(((double[]) values)[row])) {
                        statement.setNull(c + 1, java.sql.Types.NULL);
                    } else if (type == ColumnType.Bool) {
                        statement.setBoolean(c + 1, ((double[]) values)[row] != 0);
                    } else {
                        statement.setDouble(c + 1, ((double[]) values)[row]);
                    }
                }
                statement.setLong(getColumnCount() + 1, rowIds[row]);
                statement.addBatch();
            }
            statement.executeBatch();
        }
    }
}

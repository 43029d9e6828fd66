/*
 * Keeps a table in memory as rows of text cells, with parallel lists of column names and column
 * types, and one double per row in rowValues, which stays the same length as rows. The typed
 * setters write a cell's value as text, and the typed getters parse it back, so every value
 * round-trips through a string. Files are read and written through loadXml and saveXml. Adding a
 * column or row pads the existing data with empty cells, which keeps every row one cell per
 * column.
 */
import java.util.ArrayList;

/**
 * The program's in-memory Table: typed columns of cells held as text, one value per row.
 */
public class ArrayDataTable extends Table {

    private String name = "";
    private final Metadata metadata = new Metadata();
    private final ArrayList<String> columnNames = new ArrayList<String>();
    private final ArrayList<ColumnType> columnTypes = new ArrayList<ColumnType>();
    private final ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
    /**
     * Holds one entry per row, set to -9999.0 by addRow until setRowValue replaces it; findRow
     * searches it.
     */
    private final ArrayList<Double> rowValues = new ArrayList<Double>();

    public void readFile(String name) throws Exception {
        loadXml(name);
    }

    public void writeFile(String name) throws Exception {
        saveXml(name);
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void clearRows() {
        rows.clear();
        rowValues.clear();
    }

    public void clearColumns() {
        columnNames.clear();
        columnTypes.clear();
        // The rows themselves stay, now with zero cells, so the row count and row values survive.
        for (ArrayList<String> row : rows) row.clear();
    }

    // the first row whose row value is i, or -1
    public int findRow(int i) {
        // The list holds Doubles, so i is widened to match by equals: 3 finds 3.0, but a row value
        // of 3.5 is never found.
        return rowValues.indexOf((double) i);
    }

    public void swapRows(int a, int b) {
        // set returns the element it replaces, so the inner call puts a's item at b and hands back
        // b's old item for a; rowValues is swapped the same way to stay paired.
        rows.set(a, rows.set(b, rows.get(a)));
        rowValues.set(a, rowValues.set(b, rowValues.get(a)));
    }

    public void setBool(int row, int col, boolean value) {
        setText(row, col, Boolean.toString(value));
    }

    public boolean getBool(int row, int col) {
        return Boolean.parseBoolean(getText(row, col));
    }

    public void setInt(int row, int col, int value) {
        setText(row, col, Integer.toString(value));
    }

    public int getInt(int row, int col) {
        // Parsing as a double lets "3.7" read as 3 and "-3.7" as -3, truncated toward zero; an
        // empty cell throws NumberFormatException.
        return (int) Double.parseDouble(getText(row, col));
    }

    public void setFloat(int row, int col, float value) {
        setText(row, col, Float.toString(value));
    }

    // an empty cell is a missing number (NaN)
    public float getFloat(int row, int col) {
        String text = getText(row, col);
        return text.isEmpty() ? Float.NaN : Float.parseFloat(text);
    }

    public void setDouble(int row, int col, double value) {
        setText(row, col, Double.toString(value));
    }

    public double getDouble(int row, int col) {
        String text = getText(row, col);
        return text.isEmpty() ? Double.NaN : Double.parseDouble(text);
    }

    public void setText(int row, int col, String value) {
        rows.get(row).set(col, value);
    }

    public String getText(int row, int col) {
        return rows.get(row).get(col);
    }

    // the cell's text; a number is written with `mode` decimals when mode >= 0
    public String formatCell(int row, int col, int mode) {
        ColumnType type = columnTypes.get(col);
        if (mode < 0 || (type != ColumnType.Double && type != ColumnType.Float)) return getText(row, col);
        // For example, mode 2 and the text "3.14159" give "3.14"; the default locale picks the
        // decimal separator.
        return String.format("%." + mode + "f", getDouble(row, col));
    }

    public void setMeta(String key, MetaValue value) {
        metadata.values.put(key, value);
    }

    /**
     * Rows are dropped from the end through removeRow, and added through addRow, so row values
     * stay paired and new rows get empty cells.
     */
    public void setRowCount(int count) {
        while (rows.size() > count) removeRow(rows.size() - 1);
        while (rows.size() < count) addRow();
    }

    public void removeColumn(int i) {
        columnNames.remove(i);
        columnTypes.remove(i);
        for (ArrayList<String> row : rows) row.remove(i);
    }

    public void removeRow(int i) {
        rows.remove(i);
        rowValues.remove(i);
    }

    public void clearData() {
        clearRows();
        clearColumns();
    }

    public void setRowValue(int row, double value) {
        rowValues.set(row, value);
    }

    public void renameColumn(String a, String b) {
        // An absent name gives index -1, which makes set throw IndexOutOfBoundsException.
        columnNames.set(columnNames.indexOf(a), b);
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public boolean hasColumn(String name) {
        return columnNames.contains(name);
    }

    // the index of the column, added (with empty cells) when absent
    public int addColumn(String name, ColumnType type) {
        // An existing name keeps its first type.
        if (hasColumn(name)) return indexOfColumn(name);
        columnNames.add(name);
        columnTypes.add(type);
        for (ArrayList<String> row : rows) row.add("");
        return columnNames.size() - 1;
    }

    public ArrayList<String> getColumnNames() {
        // Hands out the internal list itself, so a caller's changes reach the table without
        // touching the cells.
        return columnNames;
    }

    public String getColumnName(int col_index) {
        return columnNames.get(col_index);
    }

    public ColumnType getColumnType(int col_index) {
        return columnTypes.get(col_index);
    }

    public int indexOfColumn(String col_name) {
        return columnNames.indexOf(col_name);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int addRow() {
        ArrayList<String> row = new ArrayList<String>();
        for (int c = 0; c < columnNames.size(); c++) row.add("");
        rows.add(row);
        rowValues.add(-9999.0);
        return rows.size() - 1;
    }

    public void setDirty(boolean how) {
        // The dirty flag is inherited from Table.
        dirty = how;
    }
}

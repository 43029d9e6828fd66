import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Exports a project's points to a text file: one line per row of the project's points table, one comma-separated
 * field per ParameterSpec. An entry's caption names the column; its name (category) names the catalog table the
 * column is taken from, else the column is the points table's. Int and Short fields are written rounded, the others
 * with the entry's decimals; a text cell is written as it stands, a missing column or row as an empty field.
 */
public class SpoConverter {

    protected String path;
    protected ArrayList<ParameterSpec> entries;

    public SpoConverter(String path, ArrayList<ParameterSpec> entries) {
        this.path = path;
        this.entries = entries;
    }

    // writes the file, telling the listener the percent done after each line
    public void run(ConfigLoader project, ProgressListener2 listener) throws Exception {
        Table points = project.getPrimaryTable();
        int count = points.getRowCount();
        Table[] tables = new Table[this.entries.size()];
        int[] columns = new int[this.entries.size()];
        AppContext4 context = AppContext4.getInstance();
        for (int i = 0; i < this.entries.size(); i++) {
            ParameterSpec entry = this.entries.get(i);
            tables[i] = context.contains(entry.name) ? context.table(entry.name) : points;
            columns[i] = tables[i].indexOfColumn(entry.caption);
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter(this.path));
        try {
            for (int row = 0; row < count; row++) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < this.entries.size(); i++) {
                    if (i > 0) {
                        line.append(',');
                    }
                    line.append(format(this.entries.get(i), tables[i], row, columns[i]));
                }
                writer.write(line.toString());
                writer.newLine();
                if (listener != null) {
                    listener.setProgress(100.0 * (row + 1) / count);
                }
            }
        } finally {
            writer.close();
        }
    }

    protected String format(ParameterSpec entry, Table table, int row, int column) throws Exception {
        if (column < 0 || row >= table.getRowCount()) {
            return "";
        }
        if (!table.isNumeric(row, column)) {
            return table.getText(row, column);
        }
        double value = table.getDouble(row, column);
        if (entry.dataType == ColumnType.Int || entry.dataType == ColumnType.Short) {
            return Long.toString(Math.round(value));
        }
        return CsvParser.formatNumber(value, entry.decimals);
    }
}

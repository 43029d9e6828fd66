import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.logging.Logger;

/**
 * A table of the program's catalog (Console) written in blocks of rows: it is created (replacing a table of its
 * name) with the columns of a Table, each Table written to it adds its rows, and close() keeps a copy of it as a
 * CSV file in its folder. BatchCursor reads it back batchSize records at a time.
 */
public class TableWriter {

    protected final Console console;
    protected final String folder;
    protected final String name;
    protected final int batchSize;
    protected int rowCount = 0;

    public TableWriter(String folder, String name, Table columns, int batchSize) throws Exception {
        this.console = AppContext4.getInstance().getConsole();
        this.folder = folder;
        this.name = name;
        this.batchSize = batchSize;
        console.execute("DROP TABLE IF EXISTS " + Console.quote(name));
        StringBuilder create = new StringBuilder("CREATE TABLE " + Console.quote(name) + " (");
        for (int c = 0; c < columns.getColumnCount(); c++) {
            if (c > 0) create.append(", ");
            create.append(Console.quote(columns.getColumnName(c))).append(' ').append(Console.sqlType(columns.getColumnType(c)));
        }
        console.execute(create.append(')').toString());
    }

    // appends the rows of the table (its columns in the order of the writer's columns); empty cells are NULL
    public void write(Table rows) throws Exception {
        StringBuilder insert = new StringBuilder("INSERT INTO " + Console.quote(name) + " VALUES (");
        for (int c = 0; c < rows.getColumnCount(); c++) insert.append(c > 0 ? ", ?" : "?");
        try (PreparedStatement statement = console.connect().prepareStatement(insert.append(')').toString())) {
            for (int row = 0; row < rows.getRowCount(); row++) {
                for (int c = 0; c < rows.getColumnCount(); c++) {
                    if (rows.isMissing(row, c)) statement.setNull(c + 1, Types.NULL);
                    else statement.setString(c + 1, rows.getText(row, c));
                }
                statement.addBatch();
            }
            statement.executeBatch();
        }
        rowCount += rows.getRowCount();
    }

    // ends the writing: the table is copied to <folder>/<name>.csv and the row count logged when a logger is given
    public void close(Logger log) throws Exception {
        FileUtils.createFolder(folder);
        String file = FileUtils.combine(folder, name + ".csv").replace("'", "''");
        console.execute("CALL CSVWRITE('" + file + "', 'SELECT * FROM " + Console.quote(name) + "')");
        if (log != null) log.info(name + ": " + rowCount + " rows");
    }

    // the number of rows of the table
    public int size() {
        try (Statement statement = console.connect().createStatement();
             ResultSet result = statement.executeQuery("SELECT COUNT(*) FROM " + Console.quote(name))) {
            result.next();
            return result.getInt(1);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0;
        }
    }

    // how many records BatchCursor reads at a time
    public int getBatchSize() {
        return batchSize;
    }

    // appends up to count rows from row position on to the data set, one record per row, one field (group: the table's name) per column
    public void read(DataSet out, int position, int count) throws Exception {
        String sql = "SELECT * FROM " + Console.quote(name) + " ORDER BY _ROWID_ LIMIT " + count + " OFFSET " + position;
        try (Statement statement = console.connect().createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            ResultSetMetaData meta = rows.getMetaData();
            int[] fields = new int[meta.getColumnCount() + 1];
            ColumnType[] types = new ColumnType[fields.length];
            for (int c = 1; c < fields.length; c++) {
                types[c] = Console.columnType(meta.getColumnType(c));
                fields[c] = out.getSchema().addColumn(name, meta.getColumnLabel(c), types[c]);
            }
            while (rows.next()) {
                Record record = out.newRecord().getValues();
                for (int c = 1; c < fields.length; c++) {
                    if (rows.getObject(c) == null) continue;
                    if (types[c] == ColumnType.Text) record.setString(fields[c], rows.getString(c));
                    else if (types[c] == ColumnType.Int || types[c] == ColumnType.Short) record.setInt(fields[c], rows.getInt(c));
                    else if (types[c] == ColumnType.Bool) record.setBoolean(fields[c], rows.getBoolean(c));
                    else record.setDouble(fields[c], rows.getDouble(c));
                }
            }
        }
    }
}

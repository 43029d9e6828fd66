import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/**
 * The program's catalog of tables, kept in an embedded H2 database: the system property console.url
 * names the database (an in-memory one by default). Table and column names are used as written (quoted).
 */
public class Console {

    private Connection connection;
    // the table last queried, saved or written to
    private String currentTable = "";

    // the database connection, opened on first use
    Connection connect() throws Exception {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(System.getProperty("console.url", "jdbc:h2:mem:console;DB_CLOSE_DELAY=-1"));
        }
        return connection;
    }

    // a table or column name as SQL reads it
    static String quote(String name) {
        return "\"" + name + "\"";
    }

    // the SQL type a column of this type is stored as
    static String sqlType(ColumnType type) {
        switch (type) {
            case Int:
                return "INTEGER";
            case Short:
                return "SMALLINT";
            case Float:
            case FloatIBM:
                return "REAL";
            case Double:
                return "DOUBLE PRECISION";
            case Bool:
                return "BOOLEAN";
            default:
                return "VARCHAR";
        }
    }

    // the column type of a result column of this SQL type
    static ColumnType columnType(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.TINYINT:
                return ColumnType.Int;
            case Types.SMALLINT:
                return ColumnType.Short;
            case Types.REAL:
                return ColumnType.Float;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return ColumnType.Double;
            case Types.BOOLEAN:
            case Types.BIT:
                return ColumnType.Bool;
            default:
                return ColumnType.Text;
        }
    }

    // the name of the table last queried, saved or written to ("" before any)
    public String getCurrentTableName() {
        return currentTable;
    }

    // the names of the catalog's tables, sorted
    public ArrayList<String> getTableNames() throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        Connection db = connect();
        try (ResultSet tables = db.getMetaData().getTables(null, db.getSchema(), null, new String[] { "TABLE" })) {
            while (tables.next()) names.add(tables.getString("TABLE_NAME"));
        }
        names.sort(null);
        return names;
    }

    public boolean hasTable(String table) throws Exception {
        return getTableNames().contains(table);
    }

    // the names of the table's columns, in table order
    public ArrayList<String> getColumnNames(String table) throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        try (Statement statement = connect().createStatement();
             ResultSet rows = statement.executeQuery("SELECT * FROM " + quote(table) + " WHERE 1 = 0")) {
            ResultSetMetaData meta = rows.getMetaData();
            for (int c = 1; c <= meta.getColumnCount(); c++) names.add(meta.getColumnLabel(c));
        }
        return names;
    }

    // the columns of the first table that the second table has too
    public ArrayList<String> getFilteredList(String table, String other) throws Exception {
        ArrayList<String> names = getColumnNames(table);
        names.retainAll(getColumnNames(other));
        return names;
    }

    // adds the column to the catalog table unless it is there
    public void addColumn(String table, String column, ColumnType type) throws Exception {
        execute("ALTER TABLE " + quote(table) + " ADD COLUMN IF NOT EXISTS " + quote(column) + " " + sqlType(type));
    }

    // drops the column from the catalog table if it is there
    public void remove(String table, String column) throws Exception {
        execute("ALTER TABLE " + quote(table) + " DROP COLUMN IF EXISTS " + quote(column));
    }

    public void execute(String sql) throws Exception {
        try (Statement statement = connect().createStatement()) {
            statement.execute(sql);
        }
    }

    // runs the SQL query; its result as an in-memory table named `table`, one column per result column
    public Table query(String table, String sql, ColumnNames naming) throws Exception {
        Table result = new ArrayDataTable();
        result.setName(table);
        currentTable = table;
        try (Statement statement = connect().createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            ResultSetMetaData meta = rows.getMetaData();
            int[] columns = new int[meta.getColumnCount() + 1];
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                columns[c] = result.addColumn(meta.getColumnLabel(c), columnType(meta.getColumnType(c)));
            }
            while (rows.next()) {
                int row = result.addRow();
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    String text = rows.getString(c);
                    result.setText(row, columns[c], text == null ? "" : text);
                }
            }
        }
        return result;
    }

    // stores the table in the catalog under `name`, replacing a table of that name; empty cells become NULL
    public void save(Table table, String name) throws Exception {
        execute("DROP TABLE IF EXISTS " + quote(name));
        currentTable = name;
        StringBuilder create = new StringBuilder("CREATE TABLE " + quote(name) + " (");
        StringBuilder insert = new StringBuilder("INSERT INTO " + quote(name) + " VALUES (");
        for (int c = 0; c < table.getColumnCount(); c++) {
            if (c > 0) {
                create.append(", ");
                insert.append(", ");
            }
            create.append(quote(table.getColumnName(c))).append(' ').append(sqlType(table.getColumnType(c)));
            insert.append('?');
        }
        execute(create.append(')').toString());
        try (PreparedStatement statement = connect().prepareStatement(insert.append(')').toString())) {
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    setParameter(statement, c + 1, table, row, c);
                }
                statement.addBatch();
            }
            statement.executeBatch();
        }
    }

    // writes the table's column into the catalog table of the table's name, row by row (adding the column if needed)
    public void exportColumn(Table table, String column) throws Exception {
        int c = table.indexOfColumn(column);
        addColumn(table.getName(), column, table.getColumnType(c));
        currentTable = table.getName();
        ArrayList<Long> rowIds = new ArrayList<Long>();
        try (Statement statement = connect().createStatement();
             ResultSet rows = statement.executeQuery("SELECT _ROWID_ FROM " + quote(table.getName()) + " ORDER BY _ROWID_")) {
            while (rows.next()) rowIds.add(rows.getLong(1));
        }
        String sql = "UPDATE " + quote(table.getName()) + " SET " + quote(column) + " = ? WHERE _ROWID_ = ?";
        try (PreparedStatement statement = connect().prepareStatement(sql)) {
            for (int row = 0; row < Math.min(table.getRowCount(), rowIds.size()); row++) {
                setParameter(statement, 1, table, row, c);
                statement.setLong(2, rowIds.get(row));
                statement.addBatch();
            }
            statement.executeBatch();
        }
    }

    // the cell's value as the statement's parameter, by the column's type
    private static void setParameter(PreparedStatement statement, int parameter, Table table, int row, int col) throws Exception {
        ColumnType type = table.getColumnType(col);
        if (table.isMissing(row, col)) {
            statement.setNull(parameter, Types.NULL);
        } else if (type == ColumnType.Int || type == ColumnType.Short) {
            statement.setInt(parameter, table.getInt(row, col));
        } else if (type == ColumnType.Bool) {
            statement.setBoolean(parameter, table.getBool(row, col));
        } else if (type == ColumnType.Text) {
            statement.setString(parameter, table.getText(row, col));
        } else {
            statement.setDouble(parameter, table.getDouble(row, col));
        }
    }
}

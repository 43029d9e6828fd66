import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/**
 * An SQL engine of its own (an H2 database, see ImporterFactory) that imports values through SQL: run() loads the
 * input tables into it under their names, runs the source statement on them and returns the query's result.
 */
public class DataImporter2 {

    protected final String url;
    protected Connection connection;
    protected final ArrayList<Table> inputs = new ArrayList<Table>();
    protected String source = "";

    public DataImporter2(String url) {
        this.url = url;
    }

    protected Connection connect() throws Exception {
        if (connection == null || connection.isClosed()) connection = DriverManager.getConnection(url);
        return connection;
    }

    // the table the statements work on: the only input
    public void setInput(Table table) {
        inputs.clear();
        inputs.add(table);
    }

    // adds the table to the inputs at this place (once)
    public void addInput(Table table, int index) {
        inputs.remove(table);
        inputs.add(Math.min(index, inputs.size()), table);
    }

    // the SQL statement run on the inputs before the query ("": none)
    public void setSource(String sql) {
        source = sql;
    }

    // loads the inputs, runs the source statement and returns at most maxRows rows of the query as a table named name
    public Table run(String name, String query, int maxRows) throws Exception {
        for (Table input : inputs) load(input);
        if (source != null && !source.isEmpty()) {
            try (Statement statement = connect().createStatement()) {
                statement.execute(source);
            }
        }
        Table result = new ArrayDataTable();
        result.setName(name);
        try (Statement statement = connect().createStatement()) {
            statement.setMaxRows(maxRows);
            try (ResultSet rows = statement.executeQuery(query)) {
                ResultSetMetaData meta = rows.getMetaData();
                int[] columns = new int[meta.getColumnCount() + 1];
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    columns[c] = result.addColumn(meta.getColumnLabel(c), Console.columnType(meta.getColumnType(c)));
                }
                while (rows.next()) {
                    int row = result.addRow();
                    for (int c = 1; c <= meta.getColumnCount(); c++) {
                        String text = rows.getString(c);
                        result.setText(row, columns[c], text == null ? "" : text);
                    }
                }
            }
        }
        return result;
    }

    // stores the table in the engine under its name (replacing a table of that name); empty cells are NULL
    protected void load(Table table) throws Exception {
        String name = Console.quote(table.getName());
        StringBuilder create = new StringBuilder("CREATE TABLE " + name + " (");
        StringBuilder insert = new StringBuilder("INSERT INTO " + name + " VALUES (");
        for (int c = 0; c < table.getColumnCount(); c++) {
            create.append(c > 0 ? ", " : "").append(Console.quote(table.getColumnName(c))).append(' ').append(Console.sqlType(table.getColumnType(c)));
            insert.append(c > 0 ? ", ?" : "?");
        }
        release(table.getName());
        try (Statement statement = connect().createStatement()) {
            statement.execute(create.append(')').toString());
        }
        try (PreparedStatement statement = connect().prepareStatement(insert.append(')').toString())) {
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    if (table.isMissing(row, c)) statement.setNull(c + 1, Types.NULL);
                    else statement.setString(c + 1, table.getText(row, c));
                }
                statement.addBatch();
            }
            statement.executeBatch();
        }
    }

    // drops the engine's table of that name
    public void release(String name) throws Exception {
        try (Statement statement = connect().createStatement()) {
            statement.execute("DROP TABLE IF EXISTS " + Console.quote(name));
        }
    }

    public void close() throws Exception {
        if (connection != null) connection.close();
        connection = null;
    }
}

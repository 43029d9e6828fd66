import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

/**
 * An SQL engine of its own (an H2 database, see ImporterFactory) that imports values through SQL: run() loads the
 * input tables into it under their names, runs the source statement on them and returns the query's result. It is a
 * Console (save, execute, query) on its own database.
 */
public class DataImporter2 extends Console {

    protected final String url;
    protected Connection connection;
    protected final ArrayList<Table> inputs = new ArrayList<Table>();
    protected String source = "";

    public DataImporter2(String url) {
        this.url = url;
    }

    @Override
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
        for (Table input : inputs) save(input, input.getName());
        if (source != null && !source.isEmpty()) execute(source);
        return query(name, query + " LIMIT " + maxRows, ColumnNames.DEFAULT);
    }

    // drops the engine's table of that name
    public void release(String name) throws Exception {
        execute("DROP TABLE IF EXISTS " + Console.quote(name));
    }

    public void close() throws Exception {
        if (connection != null) connection.close();
        connection = null;
    }
}

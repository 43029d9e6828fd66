import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * A JDBC connection to a database of the program by its name: the URL is a prefix, the name and a suffix.
 * The prefixes and the suffix are settings (system properties) that point at this machine by default: an
 * embedded H2 database in memory. db.url.prefix is the production (remote) server, db.url.local the local
 * (alternative) one, db.url.suffix what follows the name.
 */
public abstract class BaseConnection {

    public static final String PREFIX = "db.url.prefix";
    public static final String LOCAL_PREFIX = "db.url.local";
    public static final String SUFFIX = "db.url.suffix";

    protected String urlPrefix;
    protected String url;
    protected String name;
    protected Connection connection;
    protected boolean connected = false;

    // the URL prefix of the local (alternative) or the production server
    public static String prefixSetting(boolean local) {
        return System.getProperty(local ? LOCAL_PREFIX : PREFIX, "jdbc:h2:mem:");
    }

    // what follows the database name in the URL
    public static String suffixSetting() {
        return System.getProperty(SUFFIX, ";DB_CLOSE_DELAY=-1");
    }

    // the names of the database's tables (DatabaseMenu lists them to open one)
    public ArrayList<String> getTableNames() throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        try (ResultSet tables = connection.getMetaData().getTables(null, connection.getSchema(), null, new String[] { "TABLE" })) {
            while (tables.next()) names.add(tables.getString("TABLE_NAME"));
        }
        return names;
    }

    // the rows of the database's table as an in-memory table of its name, typed as the catalog (Console) types them
    public Table read(String table) throws Exception {
        Table result = new ArrayDataTable();
        result.setName(table);
        try (Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("SELECT * FROM " + Console.quote(table))) {
            ResultSetMetaData meta = rows.getMetaData();
            for (int c = 1; c <= meta.getColumnCount(); c++) result.addColumn(meta.getColumnLabel(c), Console.columnType(meta.getColumnType(c)));
            while (rows.next()) {
                int row = result.addRow();
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    String text = rows.getString(c);
                    result.setText(row, c - 1, text == null ? "" : text);
                }
            }
        }
        return result;
    }
}

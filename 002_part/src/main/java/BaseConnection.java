import java.sql.Connection;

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
}

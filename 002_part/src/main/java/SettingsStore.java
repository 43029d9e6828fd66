import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * A named set of settings kept in a properties file (path): the data source of each of two views (keys suffixA
 * and suffixB) and the format and options of each table (by its root name); tables holds the tables loaded, by title.
 */
public class SettingsStore {

    public static final String suffixA = "sourceA";
    public static final String suffixB = "sourceB";

    public String name;
    public String prefix;
    public String path;
    public boolean changed = false;
    public final Store store = new Store();
    public final HashMap<String, Table> tables = new HashMap<String, Table>();

    public String getSource(String key) {
        return store.getProperty(key, "");
    }

    // sets the view's data source and writes the settings to their file
    public void setSource(String key, String source) {
        store.setProperty(key, source);
        changed = true;
        store.save(path);
    }

    public String getFormat(String root) {
        return store.getProperty(root + ".format", "");
    }

    public String getOptions(String root) {
        return store.getProperty(root + ".options", "");
    }

    /** The settings as key-value pairs, read from and written to a properties file. */
    public static class Store extends Properties {

        // reads the file's settings (a missing file gives none)
        public void load(String path) {
            try {
                if (!new File(path).isFile()) return;
                try (FileInputStream in = new FileInputStream(path)) {
                    load(in);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        public void save(String path) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                store(out, null);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}

/*
 * Holds settings as string key/value pairs in a Properties map, which load and save read from and
 * write to files. Typed getters parse the stored text and fall back to the caller's default, and
 * typed setters store each value's string form, so every value goes through text.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/** Key/value settings kept in a properties file: a job's settings, a grid axis, the rows of a settings panel. */
public class ReportWriter {

    protected Properties values = new Properties();

    public ReportWriter() {
    }

    /** Reads the values of a settings file (adding to or replacing the current ones). */
    public void load(String path) throws Exception {
        FileInputStream in = new FileInputStream(path);
        try {
            // Keys read from the file overwrite equal keys already held, and other held keys are
            // kept.
            values.load(in);
        } finally {
            in.close();
        }
    }

    /** Writes all values to a settings file. */
    public void save(String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        try {
            values.store(out, null);
        } finally {
            out.close();
        }
    }

    public String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public void setString(String key, String value) {
        values.setProperty(key, value);
    }

    public int getInt(String key, int defaultValue) {
        try {
            String text = values.getProperty(key);
            if (text == null) {
                return defaultValue;
            }
            // Surrounding spaces are trimmed, so " 42 " reads as 42, while text such as "4.2"
            // fails to parse and the catch returns the default.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setInt(String key, int value) {
        values.setProperty(key, Integer.toString(value));
    }

    public double getDouble(String key, double defaultValue) {
        try {
            String text = values.getProperty(key);
            if (text == null) {
                return defaultValue;
            }
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void put(String key, double value) {
        values.setProperty(key, Double.toString(value));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String text = values.getProperty(key);
        if (text == null) {
            return defaultValue;
        }
        // Unlike the numeric getters, text that is present but is not "true" (in any letter case)
        // reads as false, not as the default.
        return Boolean.parseBoolean(text.trim());
    }

    public void setBoolean(String key, boolean value) {
        values.setProperty(key, Boolean.toString(value));
    }
}

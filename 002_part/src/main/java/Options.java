import java.util.LinkedHashMap;

/** The choices a SettingsDialog gives back: its values under their keys. */
public class Options {

    public final Values values = new Values();

    public Options() {
    }

    /** Values by key, in the order they were set. */
    public static class Values extends LinkedHashMap<String, Object> {

        // sets the key's value, replacing the one it had
        public void set(String key, Object value) {
            put(key, value);
        }
    }
}

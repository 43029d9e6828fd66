/*
 * Opens a JDBC connection at construction from a URL built as prefix, database name and suffix,
 * where the prefix comes from the static string table filled before any constructor runs.
 * Auto-commit is turned off, so work done on the connection stays pending until it is committed.
 * On any failure the stack trace is printed, a modal error dialog names the database, and the
 * exception is rethrown.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends BaseConnection {
    private static final String[] strings;
    public DatabaseConnection(boolean prodMode, String dbName) throws Exception {
        try {
            // Production mode uses entry 3 unless the debug flag is non-zero, in which case it
            // uses the same prefix as non-production mode.
            if (prodMode) {
                urlPrefix = strings[3];
                if (ConfigFlags.debugMode != 0) {
                    urlPrefix = strings[0];
                }
            } else {
                urlPrefix = strings[0];
            }
            name = dbName;
            url = urlPrefix + name;
            url += strings[1];
            connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false);
            // Set only after the driver returns a connection, so it stays false whenever the
            // constructor throws.
            connected = true;
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog blocks the calling thread until it is dismissed; the rethrow happens only
            // after that.
            JOptionPane.showMessageDialog(
                    null,
                    strings[4]
                    ,
                    strings[2] + dbName,
                    JOptionPane.ERROR_MESSAGE
            );
            throw e;
        }
    }
    static {
        // Entries 0, 1 and 3 are replaced after decoding, so only entries 2 and 4, the dialog's
        // title and message, keep their decoded text.
        String[] encoded = {"", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // each character is XORed with a five-step repeating key; the first one is always processed
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 44;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (i < chars.length);
            strings[n] = new String(chars).intern();
        }
        // the production and the alternative URL prefix and the suffix: settings pointing at this machine by default
        strings[3] = BaseConnection.prefixSetting(false);
        strings[0] = BaseConnection.prefixSetting(true);
        strings[1] = BaseConnection.suffixSetting();
    }
}

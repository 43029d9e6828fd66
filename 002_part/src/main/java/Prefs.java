import java.util.ArrayList;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The program's preference store: named values kept in the user's preferences (java.util.prefs, node "seismic"),
 * each read with the default to use when none is stored; lists of values are kept in memory.
 */
public class Prefs {

    protected static final Preferences node = Preferences.userRoot().node("seismic");
    protected static final HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

    public static String get(String key, String def) {
        return node.get(key, def);
    }

    public static int get(String key, int def) {
        return node.getInt(key, def);
    }

    public static double get(String key, double def) {
        return node.getDouble(key, def);
    }

    public static boolean get(String key, boolean def) {
        return node.getBoolean(key, def);
    }

    public static void put(String key, String value) {
        node.put(key, value);
    }

    public static void put(String key, int value) {
        node.putInt(key, value);
    }

    public static void put(String key, double value) {
        node.putDouble(key, value);
    }

    public static void put(String key, boolean value) {
        node.putBoolean(key, value);
    }

    // whether a value or a list is stored under the key
    public static boolean contains(String key) {
        return lists.containsKey(key) || node.get(key, null) != null;
    }

    // the list of values under the key (a new empty one the first time); callers add to it
    public static ArrayList<String> getList(String key) {
        ArrayList<String> list = lists.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            lists.put(key, list);
        }
        return list;
    }

    // shows the stored value (or the default) in the field and stores each number typed into it
    public static void bind(final JTextField field, final String key, double def) {
        field.setText(Double.toString(get(key, def)));
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                store();
            }

            public void removeUpdate(DocumentEvent e) {
                store();
            }

            public void changedUpdate(DocumentEvent e) {
                store();
            }

            void store() {
                try {
                    put(key, Double.parseDouble(field.getText().trim()));
                } catch (NumberFormatException e) {
                    // not a number (yet): the stored value stays
                }
            }
        });
    }

    // writes the stored values to the user's preferences now
    public static void flush() {
        try {
            node.flush();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

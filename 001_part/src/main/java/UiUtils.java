/*
 * Static helpers for Swing screens: setting the main frame's cursor, applying an enabled state or
 * background color down a component tree, and turning text into an int or double held within a
 * range. The field versions also write the clamped or default value back into the text field, so
 * the screen shows the value actually used. Failures are logged or answered with the default value
 * instead of being thrown.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class UiUtils {

    /**
     * When true, the recursive setters stop after the first child of each container, so only one
     * path down the tree is changed.
     */
    public static boolean debug = false;
    
    /**
     * cursortype is one of the Cursor type constants, such as Cursor.WAIT_CURSOR; an unknown value
     * makes getPredefinedCursor throw, which is logged. When no main frame is set, nothing
     * happens.
     */
    public static void setCursorType(int cursortype) {
        try {
            JFrame jf = AppContext4.getInstance().getMainFrame();
            if (null == jf) return;
            jf.setCursor(Cursor.getPredefinedCursor(cursortype));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void setEnabledRecursive(Component padre, boolean enabled, boolean recursive) {
        try {

            if (null == padre) return;
            // A non-null component itself changes even when recursive is false; its children are
            // then visited depth-first, each call passing recursive as true.
            padre.setEnabled(enabled);

            Container pc = null;

            if (!recursive) return;
            if (!(padre instanceof Container)) return;
            pc = (Container) padre;

            Component[] rcs = pc.getComponents();
            if (null == rcs) return;

            for (Component c : rcs) {
                setEnabledRecursive(c, enabled, true);
                if (UiUtils.debug) break;
            }
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void setBackgroundRecursive(Component padre, Color bg, boolean recursive) {
        try {

            if (null == padre) return;
            // Same walk as setEnabledRecursive, applying the color to the component and then to
            // its descendants.
            padre.setBackground(bg);

            Container pc = null;

            if (!recursive) return;
            if (!(padre instanceof Container)) return;
            pc = (Container) padre;

            Component[] rcs = pc.getComponents();
            if (null == rcs) return;

            for (Component c : rcs) {
                setBackgroundRecursive(c, bg, true);
                if (UiUtils.debug) break;
            }
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static int parseIntInRange(String svalue, int defaultvalue, int minvalue, int maxvalue) {
        try {
            int result = defaultvalue;
            // A parse failure, including a null string, returns defaultvalue without clamping it;
            // a parsed value is clamped, so "150" with range 0 to 100 gives 100.
            result = Integer.parseInt(svalue);
            if (result > maxvalue) return maxvalue;
            if (result < minvalue) return minvalue;
            return result;
        } catch (Exception e) {
            return defaultvalue;
        }
    }

    public static int clampIntField(JTextField tf, int defaultvalue, int minvalue, int maxvalue) {
        try {
            int result = defaultvalue;
            // Integer.parseInt rejects surrounding spaces, so " 5" falls back to the default,
            // while the double version trims the text and accepts it.
            result = Integer.parseInt(tf.getText());
            if (result > maxvalue) {
                tf.setText(Integer.toString(maxvalue));
                return maxvalue;
            }
            if (result < minvalue) {
                tf.setText(Integer.toString(minvalue));
                return minvalue;
            }
            return result;
        } catch (Exception e) {
            try {
                // Nested try so that a null field still returns the default instead of throwing.
                tf.setText(Integer.toString(defaultvalue));
            } catch (Exception e2) {
            }
            return defaultvalue;
        }
    }

    public static double clampDoubleField(JTextField tf, double defaultvalue, double minvalue, double maxvalue) {
        try {
            double result = defaultvalue;
            // "NaN" parses and fails both comparisons, so NaN is returned unchanged.
            result = Double.parseDouble(tf.getText());
            if (result > maxvalue) {
                tf.setText(Double.toString(maxvalue));
                return maxvalue;
            }
            if (result < minvalue) {
                tf.setText(Double.toString(minvalue));
                return minvalue;
            }
            return result;
        } catch (Exception e) {
            try {
                tf.setText(Double.toString(defaultvalue));
            } catch (Exception e2) {
            }
            return defaultvalue;
        }
    }

    public static double parseDoubleInRange(String svalue, double defaultvalue, double minvalue, double maxvalue) {
        try {
            double result = defaultvalue;
            result = Double.parseDouble(svalue);
            // maxvalue is checked first, so if minvalue exceeds maxvalue a large value yields
            // maxvalue.
            if (result > maxvalue) return maxvalue;
            if (result < minvalue) return minvalue;
            return result;
        } catch (Exception e) {
            return defaultvalue;
        }
    }

}

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JLabel;

/** Font helpers for finished panels: change the font size (and face) of a component and its children, or a label's font style. */
public class LayoutUtils {

    /**
     * Gives the component a font sizeChange points larger (negative: smaller), in the named face
     * (null: the face it has); with recursive also every component inside it.
     */
    public static void configure(Component component, int sizeChange, String fontName, boolean recursive) {
        try {
            Font font = component.getFont();
            if (font != null) {
                String name = (fontName == null) ? font.getName() : fontName;
                component.setFont(new Font(name, font.getStyle(), Math.max(1, font.getSize() + sizeChange)));
            }
            if (recursive && component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    configure(child, sizeChange, fontName, true);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Sets the style of the label's font: Font.PLAIN, Font.BOLD, Font.ITALIC or BOLD|ITALIC. */
    public static void setStyle(JLabel label, int style) {
        try {
            label.setFont(label.getFont().deriveFont(style));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

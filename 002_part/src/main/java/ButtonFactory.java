import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/** Makes icon buttons for ActionTypes and the small icons of tabs and flags. */
public class ButtonFactory {

    protected static final int FLAG_SIZE = 12;

    /** The address of an icon resource next to the classes, or null if there is none. */
    public static URL iconUrl(String name) {
        try {
            return ButtonFactory.class.getResource(name);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /** The icon of a resource; an empty icon if the resource is missing. */
    public static ImageIcon createIcon(String name) {
        URL url = iconUrl(name);
        if (url == null) {
            return new ImageIcon();
        }
        return new ImageIcon(url);
    }

    /** Adds a button for the action to the panel; it shows the action's icon, or its name if the icon is missing. */
    public static JButton createButton(BoxPanel panel, ActionType action, ActionListener listener) {
        return createButton(panel, action, "", listener);
    }

    /** Adds a button with the given text and the action's icon to the panel. */
    public static JButton createButton(BoxPanel panel, ActionType action, String text, ActionListener listener) {
        JButton button = new JButton(text);
        try {
            URL url = iconUrl(action.Bitmap);
            if (url != null) {
                button.setIcon(new ImageIcon(url));
            } else if (text.isEmpty()) {
                button.setText(action.name());
            }
            if (listener != null) {
                button.addActionListener(listener);
            }
            panel.addComponent(button, 0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return button;
    }

    public static ImageIcon getRedFlagIcon() {
        return flagIcon(Color.red);
    }

    public static ImageIcon getGreenFlagIcon() {
        return flagIcon(Color.green);
    }

    public static ImageIcon getYellowFlagIcon() {
        return flagIcon(Color.yellow);
    }

    public static ImageIcon getBlueFlagIcon() {
        return flagIcon(Color.blue);
    }

    /** A small square of the colour with a dark frame. */
    protected static ImageIcon flagIcon(Color color) {
        BufferedImage image = new BufferedImage(FLAG_SIZE, FLAG_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, FLAG_SIZE - 1, FLAG_SIZE - 1);
        g.setColor(Color.darkGray);
        g.drawRect(0, 0, FLAG_SIZE - 1, FLAG_SIZE - 1);
        g.dispose();
        return new ImageIcon(image);
    }
}

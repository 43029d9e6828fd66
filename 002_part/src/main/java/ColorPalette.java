import java.awt.Color;

/** The colours of numbered categories (trace colour by a header category, WiggleRenderer): 1, 2, ... cycle through a fixed list. */
public class ColorPalette {

    protected static final Color[] COLORS = {
        new Color(0, 0, 255), new Color(255, 0, 0), new Color(0, 160, 0), new Color(255, 128, 0),
        new Color(160, 0, 200), new Color(0, 180, 180), new Color(200, 0, 120), new Color(128, 96, 0),
        new Color(96, 96, 96), new Color(0, 96, 160)
    };

    /** the colour of a category (category 1 is the first colour; other numbers wrap round) */
    public static Color getColor(int category) {
        int n = (category - 1) % COLORS.length;
        if (n < 0) {
            n += COLORS.length;
        }
        return COLORS[n];
    }
}

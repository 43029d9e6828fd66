import java.awt.Font;

/** The fonts the chart layers write their labels in. */
public class Fonts {

    /** labels of curves and profiles */
    public static final Font LABEL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
}

import java.awt.Font;

/** The font of chart axis labels. */
public class AxisFont {

    public static final Font standard = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
}

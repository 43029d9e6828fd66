import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/** The strokes the chart layers draw with. */
public class Strokes {

    /** plain lines: axes, grids, outlines */
    public static final Stroke DEFAULT = new BasicStroke(1.0f);

    /** a trace or section line */
    public static final Stroke TRACE = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /** the profile curves of a section */
    public static final Stroke PROFILE = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /** the outline of a marker symbol */
    public static final Stroke MARKER = new BasicStroke(1.5f);

    /** the accent stroke for a series colour: light colours, which show little on white, get a wider line */
    public static Stroke forColor(Color color) {
        try {
            double luminance = (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue()) / 255.0;
            if (luminance > 0.6) {
                return new BasicStroke(3.0f);
            }
            return new BasicStroke(2.0f);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return DEFAULT;
        }
    }
}

import java.awt.Color;

/** One entry of a data set's Legend: the header whose value is marked on each trace, and the marker's colour, size and shape. */
public class Marker2 {

    public String header = "";
    public Color color = Color.BLACK;
    public int size = 7;
    public MarkerShape shape = MarkerShape.FilledSquare;
}

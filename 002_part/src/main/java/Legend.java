import java.awt.Color;
import java.util.ArrayList;

/** The legend of a data set: the markers drawn on its traces, one per header name (colour, size, shape). */
public class Legend {

    protected ArrayList<Marker2> markers = new ArrayList<Marker2>();

    public void clear() {
        markers.clear();
    }

    public void addEntry(String header, Color color, int size, MarkerShape shape) {
        Marker2 marker = new Marker2();
        marker.header = header;
        marker.color = color;
        marker.size = size;
        marker.shape = shape;
        markers.add(marker);
    }

    public int getCount() {
        return markers.size();
    }

    public Marker2 getMarker(int index) {
        return markers.get(index);
    }
}

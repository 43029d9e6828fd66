import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * One station of a DataSeries (the pick store of a Transect): its position (pointX, pointY), the picks made on
 * it (Sample2; value = depth), and the picks resampled onto a regular depth axis by configure: value k is the
 * number of picks at or above depth offset + k * spacing, i.e. the layer that depth lies in. screenX is the pixel
 * column where the station was last drawn.
 */
public class SamplePoint {

    public double pointX;
    public double pointY;
    public int screenX = -999999;

    protected final ArrayList<Sample2> points = new ArrayList<Sample2>();
    protected float[] values = new float[10];

    /** the number of picks */
    public int size() {
        return points.size();
    }

    public Sample2 getPoint(int index) {
        return points.get(index);
    }

    /** the resampled values (as many as the last configure asked for) */
    public float[] getValues() {
        return values;
    }

    /** resamples the picks onto capacity depths, offset + k * spacing */
    public void configure(float offset, float spacing, int capacity) {
        values = new float[capacity];
        for (int k = 0; k < capacity; k++) {
            double depth = offset + k * (double) spacing;
            int above = 0;
            for (Sample2 point : points) {
                if (point.value <= depth) {
                    above++;
                }
            }
            values[k] = above;
        }
    }

    /** reads the picks as write stores them */
    public void read(RandomAccessFile in) throws IOException {
        points.clear();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Sample2 point = new Sample2();
            point.index = in.readInt();
            point.value = in.readDouble();
            points.add(point);
        }
    }

    /** writes the number of picks, then each pick's index and value */
    public void write(RandomAccessFile out) throws IOException {
        out.writeInt(points.size());
        for (Sample2 point : points) {
            out.writeInt(point.index);
            out.writeDouble(point.value);
        }
    }
}

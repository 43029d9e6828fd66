import java.awt.Color;
import java.util.Arrays;

/**
 * A profile of the LwrsWidget: a Transect with its stations, the picks made on them (layer boundaries, its
 * DataSeries) and its vertical range; the widget shows it on its run map, list, table and charts.
 */
public class Profile {

    protected final Transect transect;
    protected final State state = new State();
    protected final Trace trace = new Trace();

    public Profile(Transect transect) {
        this.transect = transect;
    }

    public State getState() {
        return state;
    }

    // the picks, one SamplePoint per station
    public DataSeries getSamples() {
        return transect.getSampler();
    }

    // the map layer of the layer boundaries the picks give
    public NodeLinker getTrace() {
        return trace;
    }

    // the number of stations that have picks
    public int resultCount() {
        return getSamples().countNonEmpty();
    }

    // the traces recorded at the station, run through the processing sequence (as read when there is none)
    public DataSet readStation(int station, ActionCatalog sequence) throws Exception {
        DataSet data = new DataSet();
        transect.readPoint(station, data);
        return sequence == null ? data : sequence.convert(data);
    }

    @Override
    public String toString() {
        return transect.getName();
    }

    // the depths of the station's picks, shallowest first
    protected double[] pickDepths(int station) {
        SamplePoint point = getSamples().getSlot(station);
        double[] depths = new double[point.size()];
        for (int j = 0; j < depths.length; j++) depths[j] = point.getPoint(j).value;
        Arrays.sort(depths);
        return depths;
    }

    /** Whether the profile can be shown: its transect has stations, a pick store and a vertical range. */
    public class State {

        public boolean isValid() {
            return transect.getPointCount() > 0 && transect.getSampler() != null && transect.getRange() != null
                    && transect.getRange().getMax() > transect.getRange().getMin();
        }
    }

    /**
     * The layer boundaries across the profile: the k-th shallowest pick of each station joined to the k-th of the
     * next station (x: station index, y: depth, as the DataSeries draws its picks).
     */
    protected class Trace implements NodeLinker {

        @Override
        public void apply(Painter painter, int level) {
            try {
                if (painter.lineWidth != 0) return;
                painter.graphics.setColor(Color.blue);
                int count = transect.getPointCount();
                for (int i = 0; i + 1 < count; i++) {
                    double[] left = pickDepths(i);
                    double[] right = pickDepths(i + 1);
                    for (int k = 0; k < Math.min(left.length, right.length); k++) {
                        painter.drawLine(i, left[k], i + 1, right[k]);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        public int countAt(int level) {
            return 0;
        }

        // the boundaries have no colour values
        @Override
        public void attach(Bounds values, int level) {
        }

        @Override
        public boolean isAvailable(int level) {
            return true;
        }

        // the stations across, the pick depths down
        @Override
        public void connect(Bounds horizontal, Bounds vertical, int level) {
            try {
                int count = transect.getPointCount();
                if (count < 1) return;
                horizontal.include(0);
                horizontal.include(count - 1);
                for (int i = 0; i < count; i++) {
                    for (double depth : pickDepths(i)) vertical.include(depth);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}

import java.util.ArrayList;

/**
 * A line segment read from a chart table (ChartDataLoader.readSegments): its number, owner, fit (score, slope,
 * intercept) and its end points, each given by pixel position (x, y), index and time.
 */
public class ChartSegment {

    final ChartDataLoader owner;

    public int number;
    public double score;
    public double slope;
    public double intercept;
    public int ownerId;

    // the points in the order added: {x, y, index, time}
    protected final ArrayList<int[]> points = new ArrayList<int[]>();

    public ChartSegment(ChartDataLoader owner) {
        this.owner = owner;
    }

    public void addPoint(int x, int y, int index, int time) {
        points.add(new int[] { x, y, index, time });
    }
}

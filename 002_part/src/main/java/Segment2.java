/** One line segment of a SegmentOverlay, from (x1, y1) to (x2, y2) in the chart's units. */
public class Segment2 {

    public double x1;
    public double y1;
    public double x2;
    public double y2;
    final SegmentOverlay owner;

    public Segment2(SegmentOverlay owner, double x1, double y1, double x2, double y2) {
        this.owner = owner;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}

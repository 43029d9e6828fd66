/** One point of a SweepSimulator line (a shot or a receiver): its number, position along the line, velocity, delay and travel time. */
public class SweepPoint {

    protected final SweepSimulator owner;

    public int id;
    public double position;
    public double velocity;
    public double delay;
    public double travelTime;

    public SweepPoint(SweepSimulator owner) {
        this.owner = owner;
    }
}

import java.util.HashSet;

/** One row of a BucketTableModel: a range lower..upper of positions and how many runs (sim) were recorded in it. */
public class Bucket {

    final BucketOwner owner;

    public double lower;
    public double upper;
    public int count = 0;

    // the runs recorded so far: a run counts once however often it falls in the range
    protected final HashSet<Long> runs = new HashSet<Long>();

    public Bucket(BucketOwner owner, double lower, double upper) {
        this.owner = owner;
        this.lower = lower;
        this.upper = upper;
    }

    public void record(long sim) {
        if (runs.add(sim)) count++;
    }
}

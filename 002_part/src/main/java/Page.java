/** One page of a SampleCollector scan: the ticks whose value lies in [firstJ, lastJ) on one side, kept as tick indices for the BatchPanel that shows the page. */
public class Page {

    /** Panel the page belongs to. */
    final BatchPanel owner;

    /** Start of the page's value range. */
    public double firstJ;
    /** End of the page's value range. */
    public double lastJ;
    /** Side the page holds: 1, or -1 for the second page of a range in a two-sided scan. */
    public int oneSide = 1;
    /** Number of ticks on the page (while counting: ticks seen so far). */
    public int size;
    /** Tick indices on the page. */
    public long[] samples;

    public Page(BatchPanel owner) {
        this.owner = owner;
    }
}

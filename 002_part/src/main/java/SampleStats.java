/**
 * Accumulates weighted sums per bin and turns them into means that never decrease. Call allocate
 * before reset or computeMeans; reset then clears the accumulators between passes.
 */
public class SampleStats
{
    final TrendGridTask owner;

    protected SampleStats(TrendGridTask o)
    {
       owner = o;
       samples = 0;
       minimum = 0;
       maximum = 0;
       active = false;
    }

    /**
     * Replaces all four arrays with new ones of length n, discarding previous data.
     */
    public void allocate(int n)
    {
       means = new double[n];
       sums = new double[n];
       weights = new double[n];
       counts = new int[n];
    }

    /**
     * Only bins with more than 20 samples get a mean; each such mean is raised to at least the
     * previous one. Example: raw means 3 then 2 become 3 and 3. Bins with fewer samples keep their
     * old values.
     */
    public void computeMeans()
    {
       double last_mean = 0;

       for (int i=0;i<means.length;i++)
       {
          if (counts[i] > 20)
          {
             means[i] = sums[i] / weights[i];
             means[i] = Math.max(means[i],last_mean);
             last_mean = means[i];
          }
       }
    }

    public void reset()
    {
       for (int i=0;i<means.length;i++)
       {
          counts[i] = 0;
          sums[i] = 0;
          // A tiny nonzero weight keeps the division in computeMeans defined.
          weights[i] = 1e-40;
       }
    }

    public int samples;
    public double means[];
    public double sums[];
    public double weights[];
    public int counts[];
    public double minimum;
    public double maximum;
    public double lowest;
    public double highest;
    public boolean active;
}

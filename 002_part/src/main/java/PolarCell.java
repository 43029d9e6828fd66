/** A cell of a PolarGrid (an angle bin by a radius ring): its centre angle and radius, and the sums of the samples spread into it, each sample counted with the share it gives the cell. */
public class PolarCell {

    final AbstractOptimizer owner;

    /** centre of the cell: angle (radians, 0..pi) and radius */
    public double angle;
    public double radius;

    /** number of samples and the sum of their shares */
    public int count;
    public double shareSum;
    /** sums of the samples' radii and weights, each times its share */
    public double radiusSum;
    public double weightSum;

    public PolarCell(AbstractOptimizer owner) {
        this.owner = owner;
    }

    /** adds a sample of radius r and weight that gives this cell the share `share` */
    public void accumulate(double r, double weight, double share) {
        // count rises by one whatever the share, so a sample split over two cells counts fully in
        // both. shareSum is the share-weighted count.
        count++;
        shareSum += share;
        radiusSum += share * r;
        weightSum += share * weight;
    }
}

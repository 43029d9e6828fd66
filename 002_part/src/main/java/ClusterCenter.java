/**
 * Keeps a running mean of 3D samples with a sample count, tests closeness in x and y only, and
 * projects the center onto a line, storing the foot point and the perpendicular distance.
 */
public class ClusterCenter {
    public double centerX, centerY, centerZ;
    /**
     * Starts at 1 because the constructor's point counts as the first sample.
     */
    public double count;
    public double projectionT;
    public double projectedX, projectedY;
    public double projectedLength;
    public static boolean enabled;

    public ClusterCenter(double x, double y, double z) {
        this.centerX = x; this.centerY = y; this.centerZ = z; count = 1;
    }

    @Override
    public ClusterCenter clone() {
        ClusterCenter copy = new ClusterCenter(centerX, centerY, centerZ);
        copy.count = count;
        return copy;
    }

    public boolean isWithin(double x, double y, double epsilon) {
        x -= centerX; y -= centerY;
        return Math.sqrt(1e-80d + x * x + y * y) < epsilon;
    }

    public void addSample(double x, double y, double z) {
        // Incremental mean: with count 1 and center 0, adding 3 gives 3 / 2 = 1.5 and count 2.
        this.centerX = (count * centerX + x) / (1 + count);
        this.centerY = (count * centerY + y) / (1 + count);
        this.centerZ = (count * centerZ + z) / (1 + count);
        count++;
    }

    /**
     * (dx, dy) must be unit length for projectedX and projectedY to be the perpendicular foot;
     * projectionT is the signed distance along the line from (ox, oy).
     */
    public void project(double ox, double oy, double dx, double dy) throws Exception {
        try {
            this.projectionT = (centerX - ox) * dx + (centerY - oy) * dy;
            this.projectedX = ox + dx * this.projectionT;
            this.projectedY = oy + dy * this.projectionT;
            double x = this.projectedX - centerX, y = this.projectedY - centerY;
            this.projectedLength = Math.sqrt(1e-60d + x * x + y * y);
        } catch (Exception e) {
            ErrorLogger.log(e); throw e;
        }
    }
}

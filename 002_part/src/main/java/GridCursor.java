/** Cursor on the project's bin grid: turns map positions into bin indices (i along the first grid axis, j along the second) and bin indices into map positions. */
public class GridCursor {

    protected double originX;
    protected double originY;
    protected double stepI;
    protected double stepJ;
    /** Angle of the i axis from the map's x axis, in radians. */
    protected double angle;

    /** Bin holding the position last given to setPosition(). */
    public int gridX;
    public int gridY;

    /** Map position of the bin last moved to by moveTo(i, j). */
    public double mapX;
    public double mapY;

    /** A bin grid whose bin (0, 0) is centered at (originX, originY), with bins stepI by stepJ, its i axis turned by angle (radians) from the x axis. */
    public GridCursor(double originX, double originY, double stepI, double stepJ, double angle) {
        this.originX = originX;
        this.originY = originY;
        this.stepI = stepI;
        this.stepJ = stepJ;
        this.angle = angle;
    }

    /** Bin size along i. */
    public double getStepI() {
        return stepI;
    }

    /** Bin size along j. */
    public double getStepJ() {
        return stepJ;
    }

    /** Map x of the center of bin (i, j). */
    public double projectX(int i, int j) {
        // This turns the bin offset (i * stepI, j * stepJ) by angle. With angle 0 it gives originX
        // + i * stepI.
        return originX + i * stepI * Math.cos(angle) - j * stepJ * Math.sin(angle);
    }

    /** Map y of the center of bin (i, j). */
    public double projectY(int i, int j) {
        return originY + i * stepI * Math.sin(angle) + j * stepJ * Math.cos(angle);
    }

    /** Finds the bin holding the map position (x, y) into gridX, gridY. */
    public void setPosition(double x, double y) {
        double dx = x - originX;
        double dy = y - originY;
        // This is the inverse rotation of projectX/projectY: u runs along i and v along j.
        double u = dx * Math.cos(angle) + dy * Math.sin(angle);
        double v = -dx * Math.sin(angle) + dy * Math.cos(angle);
        // Rounding picks the nearest bin center. Indices are not limited to the grid and may be
        // negative.
        gridX = (int) Math.round(u / stepI);
        gridY = (int) Math.round(v / stepJ);
    }

    /** Moves to bin (i, j): its center's map position goes into mapX, mapY. */
    public void moveTo(int i, int j) {
        mapX = projectX(i, j);
        mapY = projectY(i, j);
    }
}

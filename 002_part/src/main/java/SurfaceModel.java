/**
 * A layered model on a map grid (SurfaceViewer's model): levels 0 .. getLevelCount(), top down, each with its value
 * and the elevation of its top surface at each grid node. The grid's nodes lie spacing apart from its first node,
 * which is offset (offsetX, offsetY) from the origin in the grid's frame; the frame is turned by angle (radians)
 * about the origin. levelAt / positionAt take a point in the grid's frame, relative to the first node, and
 * interpolate bilinearly between the nodes (clamped to the grid's edge).
 */
public class SurfaceModel {

    protected final double originX;
    protected final double originY;
    protected final double angle;
    protected final double offsetX;
    protected final double offsetY;
    protected final double spacing;
    protected final float[][][] values;
    protected final float[][][] positions;

    /** values and positions: [level][node along x][node along y] */
    public SurfaceModel(double originX, double originY, double angle, double offsetX, double offsetY, double spacing,
            float[][][] values, float[][][] positions) {
        this.originX = originX;
        this.originY = originY;
        this.angle = angle;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.spacing = spacing;
        this.values = values;
        this.positions = positions;
    }

    /** the index of the deepest level (the number of layer boundaries below the top surface) */
    public int getLevelCount() {
        return values.length - 1;
    }

    public float levelAt(double x, double y, int level) {
        return interpolate(values[level], x, y);
    }

    public float positionAt(double x, double y, int level) {
        return interpolate(positions[level], x, y);
    }

    protected float interpolate(float[][] nodes, double x, double y) {
        double fx = Math.max(0.0, Math.min(nodes.length - 1, x / spacing));
        double fy = Math.max(0.0, Math.min(nodes[0].length - 1, y / spacing));
        int i = Math.min((int) fx, Math.max(0, nodes.length - 2));
        int j = Math.min((int) fy, Math.max(0, nodes[0].length - 2));
        int i1 = Math.min(i + 1, nodes.length - 1);
        int j1 = Math.min(j + 1, nodes[0].length - 1);
        double tx = fx - i;
        double ty = fy - j;
        double low = nodes[i][j] * (1.0 - tx) + nodes[i1][j] * tx;
        double high = nodes[i][j1] * (1.0 - tx) + nodes[i1][j1] * tx;
        return (float) (low * (1.0 - ty) + high * ty);
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public boolean isRotated() {
        return angle != 0.0;
    }

    public double getAngle() {
        return angle;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }
}

/** A value kept for a map grid cell (ValueWriter's grid mode), applying to the scaled positions in its key rectangle. */
public class GridValue {

    /** The value written to the rows it covers. */
    public float value;

    // the rectangle of scaled positions the value applies to (both ends included)
    protected int firstX;
    protected int firstY;
    protected int lastX;
    protected int lastY;

    public GridValue(float value, int firstX, int firstY, int lastX, int lastY) {
        this.value = value;
        this.firstX = firstX;
        this.firstY = firstY;
        this.lastX = lastX;
        this.lastY = lastY;
    }

    /** Whether the scaled position (x, y) lies in the value's rectangle. */
    public boolean covers(int x, int y) {
        return x >= firstX && x <= lastX && y >= firstY && y <= lastY;
    }
}

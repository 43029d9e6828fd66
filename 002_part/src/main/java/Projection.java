/**
 * A projection of map positions onto a line of numbered stations (GridAxis): a position's station index and back,
 * the index range of the positions included, the station spacing; saved to and loaded from a settings file.
 */
public interface Projection {

    void saveTo(String path);

    void loadFrom(String path);

    /** forgets the index range of the positions included */
    void resetRange();

    /** includes the corners of the square of this half-width round a position in the index range */
    void includeArea(double x, double y, double halfWidth);

    /** recomputes the projection after a change (and forgets the index range when resetRange) */
    void update(boolean resetRange);

    double indexToX(int index);

    double indexToY(int index);

    int toIndex(double x, double y);

    double getScale();
}

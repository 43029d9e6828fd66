/** A set of cells covering an area (Grid2 looks cells up in it): its bounds, the cell holding a point, and the cell holding a point found by walking from a nearby cell. */
public interface CellSource {

    /** the area the cells cover */
    GeoRect getBounds();

    /** the cell holding the point */
    Cell locate(Point22 point);

    /** the cell holding the point, searched from the hint (a cell near it; null: none) */
    Cell locateNear(Point22 point, Cell hint);
}

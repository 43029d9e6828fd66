/** The kind of shape a PolygonLayerPanel draws on its map. */
public enum ShapeKind {
    Polygon
}

/** Where a data mapping writes: the program's geometry tables, or an imported database table. */
public enum GeometryMode {
    Geometry, Import
}

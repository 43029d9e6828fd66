/**
 * How ImageExportPanel places the traces of an image: evenly spaced in the order of the key column, or at the
 * key column's value (the key is a header column: group and name). Read from the preferences (imageUniformSpacing,
 * imageKeyGroup, imageKeyName; by default evenly spaced by the geometry offset).
 */
public class Options2 {

    protected boolean uniformSpacing;
    protected String primaryKey;
    protected String secondaryKey;

    public Options2() {
        uniformSpacing = Prefs.get("imageUniformSpacing", true);
        primaryKey = Prefs.get("imageKeyGroup", FieldWriter.GEOMETRY_GROUP);
        secondaryKey = Prefs.get("imageKeyName", "offset");
    }

    public boolean useUniformSpacing() {
        return uniformSpacing;
    }

    /** the group of the key column */
    public String getPrimaryKey() {
        return primaryKey;
    }

    /** the name of the key column */
    public String getSecondaryKey() {
        return secondaryKey;
    }

    /** gives the header the key column when it lacks it (traces without a key value then stand at 0) */
    public void applyHeader(Schema header) {
        header.addColumn(primaryKey, secondaryKey, ColumnType.Double);
    }

    /** puts the traces in the order of the key column */
    public void applyTo(DataSet data) {
        data.sortBy(0, primaryKey, secondaryKey);
    }
}

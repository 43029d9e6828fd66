/**
 * The geometry step of ImageExportPanel: where a gather's header has the source and receiver coordinates
 * (FieldWriter's groups), each trace gets its offset and azimuth (FieldWriter.recompute).
 */
public class Processor {

    protected boolean hasCoordinates = false;

    /** notes whether the header has the coordinates the offsets are computed from */
    public void prepare(Schema header) {
        hasCoordinates = header.hasColumn(FieldWriter.SOURCE_GROUP, "x") && header.hasColumn(FieldWriter.SOURCE_GROUP, "y")
                && header.hasColumn(FieldWriter.RECEIVER_GROUP, "x") && header.hasColumn(FieldWriter.RECEIVER_GROUP, "y");
    }

    public void process(DataSet data) throws Exception {
        if (hasCoordinates) FieldWriter.recompute(data);
    }
}

import java.util.ArrayList;

/**
 * An in-memory gather of traces: each row (a DrawState) holds header values and samples;
 * the schema names the header columns.
 */
public class DataSet {

    // loop switch read by some callers; stays 0
    public static int abortCode = 0;

    private final ArrayList<DrawState> rows = new ArrayList<DrawState>();
    private final Schema schema = new Schema();
    private boolean active = true;
    private boolean modified = false;

    public int getRowCount() {
        return rows.size();
    }

    public DrawState getState(int row) {
        return rows.get(row);
    }

    // appends an empty row and returns it
    public DrawState newRecord() {
        DrawState state = new DrawState();
        rows.add(state);
        modified = true;
        return state;
    }

    public Schema getSchema() {
        return schema;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    // the trace file Loader.load reads into an empty frame (null: the frame is filled in memory)
    public String source = null;
}

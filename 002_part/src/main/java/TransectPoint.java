import java.util.ArrayList;

/** One point along a Transect: its position, its file of gathered records, and the records gathered for it that are not yet written to that file. */
public class TransectPoint {

    /** File holding the point's 100-byte header and its records. */
    public String filePath;
    /**
     * A new point holds position 0, 0 until set, and an empty pending list, never null.
     */
    public double x;
    public double y;
    /** Records in the point's file and waiting to be written (negative until read from the file). */
    public int recordCount;
    /** Number of the point along the transect. */
    public int index;
    /** Records added since the last flush, in the order they came. */
    public ArrayList<PendingRecord> pending = new ArrayList<PendingRecord>();
}

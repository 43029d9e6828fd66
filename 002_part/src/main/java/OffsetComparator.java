import java.util.Comparator;

/**
 * Orders the RecordHeaders of an external-sort run by the first two ints of their stored record (grid row, then
 * grid column), the order in which ExternalSorter merges the runs.
 */
public class OffsetComparator implements Comparator<RecordHeader> {

    public OffsetComparator() {
    }

    @Override
    public int compare(RecordHeader a, RecordHeader b) {
        if (a.gridRow != b.gridRow) {
            return (a.gridRow < b.gridRow) ? -1 : 1;
        }
        if (a.gridCol != b.gridCol) {
            return (a.gridCol < b.gridCol) ? -1 : 1;
        }
        return 0;
    }
}

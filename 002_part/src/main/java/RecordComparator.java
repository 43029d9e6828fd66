import java.util.Comparator;

/** Orders job records by the time they were queued, then by job id (the order of FileCacheManager's job lists). */
public class RecordComparator implements Comparator<ExecutionRecord> {

    @Override
    public int compare(ExecutionRecord a, ExecutionRecord b) {
        int order = a.getQueuedTime().compareTo(b.getQueuedTime());
        if (order != 0) {
            return order;
        }
        return a.getJobId().compareTo(b.getJobId());
    }
}

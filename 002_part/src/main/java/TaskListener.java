/** Told by FileCacheManager when a job record of the work folder changed (old and new record; both null when the list changed). */
public interface TaskListener {

    void onTaskChanged(String jobId, ExecutionRecord oldRecord, ExecutionRecord newRecord);
}

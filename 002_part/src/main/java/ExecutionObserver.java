/** Told by FileCacheManager when a job of the work folder has just finished (with success or failure), with the job's settings. */
public interface ExecutionObserver {

    void onExecutionFinished(ExecutionRecord record, ReportWriter settings);
}

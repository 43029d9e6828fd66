import java.util.Date;

/**
 * One job of the work folder run by a WorkerThread: runs its Task with the job's settings and keeps the job's record
 * file up to date (state, start and end times, progress, message, error); setCancelled(true) stops the task.
 */
public class Task2 implements ProgressListener, Canceller {

    protected final Task task;
    protected final ReportWriter settings;
    protected final ExecutionRecord record;
    protected final String recordPath;
    // when the record was last written while the task runs (progress is written at most once a second)
    protected long lastSave = 0L;

    public Task2(Task task, ReportWriter settings, ExecutionRecord record, String recordPath) {
        this.task = task;
        this.settings = settings;
        this.record = record;
        this.recordPath = recordPath;
    }

    public String getJobId() {
        return record.getJobId();
    }

    /** Runs the task (Working while it runs), then records how it ended: FinishedSuccess, FinishedFailure (with its error) or FinishedHalted when it was stopped. */
    public void execute() throws Exception {
        task.settings = settings;
        record.status = ColumnIndex.Working;
        record.startTime = new Date();
        record.updateTime = record.startTime;
        record.progress = 0.0;
        record.error = null;
        save();
        boolean done = task.run(this);
        record.endTime = new Date();
        record.updateTime = record.endTime;
        if (task.cancelled) {
            record.status = ColumnIndex.FinishedHalted;
        } else if (done) {
            record.status = ColumnIndex.FinishedSuccess;
            record.progress = 100.0;
        } else {
            record.status = ColumnIndex.FinishedFailure;
            record.error = task.errorMessage == null ? "" : task.errorMessage;
        }
        save();
    }

    protected synchronized void save() throws Exception {
        lastSave = System.currentTimeMillis();
        ExecutionRecord.save(recordPath, record);
    }

    // writes the record when a second has passed since it was last written
    protected void update() {
        try {
            record.updateTime = new Date();
            if (record.updateTime.getTime() - lastSave >= 1000L) {
                save();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setCancelled(boolean cancelled) {
        task.cancelled = cancelled;
    }

    @Override
    public void setProgress(double percent) {
        record.progress = Math.max(0.0, Math.min(100.0, percent));
        update();
    }

    // the record keeps one message line: every text the task reports goes there

    @Override
    public void setMessage(String text) {
        record.message = text == null ? "" : text;
        update();
    }

    @Override
    public void setStatusText(String text) {
        setMessage(text);
    }

    @Override
    public void setDetail(String text) {
        setMessage(text);
    }

    @Override
    public void setFooter(String text) {
        setMessage(text);
    }

    @Override
    public void reset() {
        record.progress = 0.0;
        record.message = "";
        update();
    }
}

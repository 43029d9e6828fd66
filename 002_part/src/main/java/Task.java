/** Base of the background tasks: a task is run (prepare(), then execute()) on a worker thread and reports its progress to a ProgressListener; it sets failed / errorMessage when it fails and checks cancelled while it works. */
public abstract class Task {

    /** Opaque-predicate guard (stays 0). */
    public static int mode;
    /** Opaque-predicate guard (stays 0). */
    public static int flag;

    /** Whether the task is offered / run. */
    public boolean enabled;
    /** Name of the task shown while it runs. */
    public String title = "";
    /** Whether the user may stop the task while it runs. */
    public boolean cancellable;
    /** Working memory the task asks for (512 or 1024). */
    public int bufferSize;
    /** Whether the task's results are shown when it ends. */
    public boolean showResults;
    /** Marks the task in a task list (Broadcaster.hasFlaggedItem). */
    public boolean flagged;

    /** Set by the runner (another thread) to stop the task; the task checks it while it works. */
    public volatile boolean cancelled;
    /** Set by the task when it fails. */
    public boolean failed;
    /** Why the task failed. */
    public String errorMessage = "";
    /** Percent done, for tasks that keep it themselves. */
    public double progressPercent;

    /** The task's settings. */
    public ReportWriter settings = new ReportWriter();

    public Task() {
    }

    /** Called before execute(); tasks that need nothing set up keep this one. */
    protected void prepare() {
    }

    /** Does the work, reporting progress to the listener; returns true on success. */
    public abstract boolean execute(ProgressListener progress) throws Exception;

    public String getName() {
        return title;
    }

    public ReportWriter getSettings() {
        return settings;
    }

    /** Runs the task on the calling thread: prepare(), then execute(progress). An exception marks the task failed. Returns true on success. */
    public boolean run(ProgressListener progress) {
        try {
            failed = false;
            errorMessage = "";
            prepare();
            boolean done = execute(progress);
            return done && !failed;
        } catch (Exception e) {
            ErrorLogger.log(e);
            errorMessage = e.getMessage();
            failed = true;
            return false;
        }
    }
}

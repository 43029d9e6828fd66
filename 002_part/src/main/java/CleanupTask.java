import java.util.TimerTask;

/** FileCacheManager's periodic pass (every 5 s): reloads the job records changed in the work folder, then handles the jobs marked for removal. */
public class CleanupTask extends TimerTask {

    protected final FileCacheManager owner;

    public CleanupTask(FileCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.refreshEntries();
            owner.cleanOrphanedJobs();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

import java.util.ArrayList;

/** The job threads (WorkerThread) started by WorkspaceManager in this program: track adds a started job, getWorker finds a job's thread by its id. */
public class ThreadTaskTracker {

    protected final ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();

    /** Adds the job's thread; threads that have ended are let go. */
    public synchronized void track(WorkerThread thread) {
        for (int i = threads.size() - 1; i >= 0; i--) {
            if (threads.get(i).getState() == Thread.State.TERMINATED) {
                threads.remove(i);
            }
        }
        threads.add(thread);
    }

    /** The thread of the job (the last one started for it), or null. */
    public synchronized WorkerThread getWorker(String jobId) {
        for (int i = threads.size() - 1; i >= 0; i--) {
            if (threads.get(i).getJobId().equals(jobId)) {
                return threads.get(i);
            }
        }
        return null;
    }
}

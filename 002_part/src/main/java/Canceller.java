/** Something running that can be told to stop (a job's run, see WorkerThread.getCanceller()). */
public interface Canceller {

    /** true asks the running work to stop. */
    void setCancelled(boolean cancelled);
}

/** A TaskListener's subscription to the changes of one job of FileCacheManager (key: the job id, "" for every job). */
public class Subscription {

    public final String key;
    public final TaskListener listener;

    public Subscription(String key, TaskListener listener) {
        this.key = key;
        this.listener = listener;
    }
}

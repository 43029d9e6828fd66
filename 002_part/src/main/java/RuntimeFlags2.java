/** A switch some callers read in branches that never run (it stays 0); the owner type of WorkerThread. */
public class RuntimeFlags2 {

    public static int mode = 0;
}

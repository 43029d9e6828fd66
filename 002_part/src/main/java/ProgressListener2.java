/** Receives the progress of a BaseIndicator scan: percent done and a message. */
public interface ProgressListener2 {

    /** Percent done, 0 to 100. */
    void setProgress(double percent);

    /** Current message of the scan. */
    void setMessage(String message);
}

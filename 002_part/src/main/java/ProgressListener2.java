/** Receives the progress of a BaseIndicator scan: percent done. */
public interface ProgressListener2 {

    /** Percent done, 0 to 100. */
    void setProgress(double percent);
}

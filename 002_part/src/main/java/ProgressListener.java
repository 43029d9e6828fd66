/** Receives the progress of a running Task: percent done and the texts shown by the progress display. */
public interface ProgressListener {

    /** Percent done, 0 to 100. */
    void setProgress(double percent);

    /** Current message of the task. */
    void setMessage(String text);

    /** Current status line of the task. */
    void setStatusText(String text);

    /** Detail line under the status. */
    void setDetail(String text);

    /** Footer line of the display. */
    void setFooter(String text);

    /** Starts a new run of the display. */
    void reset();
}

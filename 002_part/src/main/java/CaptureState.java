/** What a captured image shows; Description is the key descriptions are stored under. */
public enum CaptureState {
    Shot("Shot");

    public final String Description;

    // switches read by some loops and guards; they stay false
    public static boolean loopGuard = false;
    public static boolean enabled = false;
    public static boolean CancelTasks = false;

    CaptureState(String description) {
        this.Description = description;
    }
}

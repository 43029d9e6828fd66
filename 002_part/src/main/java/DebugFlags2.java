/** Switch that some code paths read; it stays false. */
public class DebugFlags2 {
    public static boolean enabled = false;
}

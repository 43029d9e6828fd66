/**
 * Switches that some loops read; they stay false.
 */
public class RuntimeFlags {
    public static boolean abort = false;
}

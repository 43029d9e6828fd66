/**
 * Switches that some loops read; they stay false.
 */
public class TableFlags {
    public static boolean abort = false;
}

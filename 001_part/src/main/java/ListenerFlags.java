/**
 * Switches that some loops read; they stay false.
 */
public class ListenerFlags {
    /**
     * Nothing in this file sets them, and being static, one value is shared by every reader.
     */
    public static boolean abort = false, flag = false;
}

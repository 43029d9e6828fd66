/**
 * Switches that some loops read; they stay false.
 */
public class RuntimeFlags {
    public static boolean abort = false;
    public static int stopFlag = 0;
    public static int level = 0;
    public static boolean singlePass = false;
    public static boolean flag = false;
}

/** Switches some callers read in branches that never run; they stay 0/false. */
public class ControlFlags {

    public static int level = 0;
    public static int value = 0;
    public static int mode = 0;
    public static boolean breakFlag = false;
}

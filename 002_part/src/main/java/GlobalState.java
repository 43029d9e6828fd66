/** Switches some callers read or flip in branches that never run; they stay 0/false. */
public class GlobalState {

    public static int mode = 0;
    public static boolean toggled = false;
}

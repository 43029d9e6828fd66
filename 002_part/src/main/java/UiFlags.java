/** Switches read by some forms' loops; they stay false. */
public class UiFlags {

    public static boolean debugMode = false;
}

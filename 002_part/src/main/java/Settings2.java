/**
 * The chart settings a set of chart options (ChartOptions) is made from: the current options applied to it.
 * Also switches some callers read in branches that never run; they stay false.
 */
public class Settings2 {

    /**
     * These are static, so one value is shared by all. Nothing here sets them.
     */
    public static boolean legacy = false;
    public static boolean debugFlag = false;

    // the options in use (null: none yet)
    public AppContext current;
}

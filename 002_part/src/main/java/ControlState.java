/** A switch SampleCollector reads in branches that never run; it stays false. */
public class ControlState {

    public static boolean conditionLocker = false;
}

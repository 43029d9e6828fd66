/** An opaque-predicate switch read by WidgetGroup: stays 0. */
public class CycleCounter {
    public static int value = 0;
}

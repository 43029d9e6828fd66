/** An opaque-predicate switch read by WidgetGroup: stays false. */
public class CycleFlag {
    public static boolean active = false;
}

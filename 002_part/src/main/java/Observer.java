/** A listener told that its source changed (CurveRangePanel calls it with itself). */
public interface Observer {
    void onChange(Object source);
}

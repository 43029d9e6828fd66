/** Told by a PlotComponent of its axis: updated while its limits change, changed once a change is done (CurveRangePanel). */
public interface Listener {

    void updated(Object source);

    void changed(Object source);
}

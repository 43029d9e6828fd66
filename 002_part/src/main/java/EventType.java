/** The kind of seismic event to pick: a peak, a trough, or none. */
public enum EventType {
    Peak, Trough, NoEvent
}

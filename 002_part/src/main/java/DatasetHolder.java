/** A listener the EventBus calls with each program event: its type, its source and a parameter. */
public interface DatasetHolder {
    void onEvent(EventType2 type, Object source, Object param);
}

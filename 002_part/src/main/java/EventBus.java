import java.util.ArrayList;

/** The program's event bus: every listener registered with it is told each event published. */
public class EventBus {

    private static final EventBus instance = new EventBus();

    protected final ArrayList<DatasetHolder> listeners = new ArrayList<DatasetHolder>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(DatasetHolder listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    // tells every registered listener of the event: its type, its source and a parameter
    public static void publish(EventType2 type, Object source, Object param) {
        for (DatasetHolder listener : new ArrayList<DatasetHolder>(instance.listeners)) {
            try {
                listener.onEvent(type, source, param);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}

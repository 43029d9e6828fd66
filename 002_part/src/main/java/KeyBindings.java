/**
 * The program's key bindings and the interaction mode they work in: the kind of event picked (EventType, kept as
 * the preference the peak picking reads); setMode changes the mode and tells the listeners (getActionController).
 */
public class KeyBindings {

    protected static KeyBindings instance;

    /** true when the last setMode changed the mode */
    public boolean changed = false;

    // the mode is the preference eventType, the kind of event the peak picking (PeakSettingsPanel) looks for
    protected static final String MODE_KEY = "eventType";
    protected ListenerList actionController = new ListenerList();
    // the keys bound (KeyLabel): Escape over the trace chart drops the points sketched so far (ChartWindow)
    public final KeyLabel[] bindings = { new KeyLabel(this, java.awt.event.KeyEvent.VK_ESCAPE, null, Toggle.Off, Toggle.Off, Toggle.Off) };

    public static synchronized KeyBindings getInstance() {
        if (instance == null) {
            instance = new KeyBindings();
        }
        return instance;
    }

    public EventType getMode() {
        for (EventType type : EventType.values()) {
            if (type.name().equalsIgnoreCase(Prefs.get(MODE_KEY, EventType.Peak.name()))) {
                return type;
            }
        }
        return EventType.Peak;
    }

    public void setMode(EventType mode) {
        changed = (mode != getMode());
        Prefs.put(MODE_KEY, mode.name());
        actionController.notifyListeners(this, mode);
    }

    public ListenerList getActionController() {
        return actionController;
    }
}

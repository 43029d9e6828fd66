/** What ImageExportPanel's images capture (a CaptureState, Shot), with the event its listeners hear when that changes. */
public class StateSource {

    protected CaptureState state = CaptureState.Shot;
    protected final ListenerList changeEvent = new ListenerList();

    public CaptureState getState() {
        return state;
    }

    public ListenerList getChangeEvent() {
        return changeEvent;
    }
}

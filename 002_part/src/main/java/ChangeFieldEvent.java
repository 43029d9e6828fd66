/**
 * A pick on a map of a catalog table (StyleEditorPane): a feature or a record, given by its row in the layer's
 * data. Listeners hear (the map pane, the event).
 */
public class ChangeFieldEvent {

    protected static final ListenerList listeners = new ListenerList();

    public final boolean feature;
    public final int row;

    public ChangeFieldEvent(boolean feature, int row) {
        this.feature = feature;
        this.row = row;
    }

    public static ListenerList getListeners() {
        return listeners;
    }

    public static void fireFeatureEvent(Object source, int row) {
        listeners.notifyListeners(source, new ChangeFieldEvent(true, row));
    }

    public static void fireRecordEvent(Object source, int row) {
        listeners.notifyListeners(source, new ChangeFieldEvent(false, row));
    }
}

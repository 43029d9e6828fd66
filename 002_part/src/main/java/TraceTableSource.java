/**
 * The program's trace table (AppContext4.getDataTable()) as a DataSource: it has data while the table has rows,
 * and its listeners hear each reload of the table (EventType2.TraceTableReloaded).
 */
public class TraceTableSource implements DataSource, DatasetHolder {

    private static TraceTableSource instance;

    protected final ListenerList changeEvent = new ListenerList();

    public static synchronized TraceTableSource getInstance() {
        if (instance == null) {
            instance = new TraceTableSource();
            EventBus.getInstance().register(instance);
        }
        return instance;
    }

    @Override
    public boolean hasData() {
        return AppContext4.getInstance().hasData();
    }

    @Override
    public ListenerList getChangeEvent() {
        return changeEvent;
    }

    @Override
    public void onEvent(EventType2 type, Object source, Object param) {
        if (type == EventType2.TraceTableReloaded) changeEvent.notifyListeners(this, param);
    }
}

/** A source of data that tells its listeners when the data changes. */
public interface DataSource {

    boolean hasData();

    // raised when the data changes
    ListenerList getChangeEvent();
}

/*
 * Holds ObjectSink listeners weakly and hands an object to each live one on notifyListeners;
 * exceptions go to ErrorLogger instead of the caller.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListenerRegistry {

    // Listeners are held weakly so registration does not keep them alive.
    protected ArrayList<WeakReference<ObjectSink>> listeners = new ArrayList<>();

    public void addListener(ObjectSink listener) {
        try {
            if (listener != null) {
                listeners.add(new WeakReference<>(listener));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void notifyListeners(Object arg) {
        try {
            for (WeakReference<ObjectSink> weakReference : listeners) {
                // A collected listener yields null and is skipped, but its entry stays in the list
                // until clear.
                ObjectSink listener = weakReference.get();
                if (listener != null) {
                   try {
                       listener.accept(arg);
                   } catch (Exception e) {
                       // Rethrown to the outer catch, so one failing listener stops the loop
                       // before later listeners.
                       throw e;
                   }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void clear() {
        listeners.clear();
    }
}

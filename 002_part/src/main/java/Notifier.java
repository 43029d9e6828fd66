/** The program's notice that the component model was saved: update() tells every listener (this, null). */
public class Notifier extends ListenerList {

    private static final Notifier instance = new Notifier();

    public static Notifier getInstance() {
        return instance;
    }

    public void update() {
        notifyListeners(this, null);
    }
}

/**
 * Callback run by Broadcaster.notifyListeners, receiving the broadcaster so the listener can read
 * its items.
 */
public interface Observer2{
  public void onChanged(Broadcaster subject);
}

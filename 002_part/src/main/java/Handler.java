/**
 * Contract for a handler: listener, item registration, enablement, refresh, and resolving a
 * HandlerState to an AppContext4.
 */
public interface Handler {
  public void setListener(HandlerListener listener);
  public void registerItems(String key,String[]options);
  public AppContext4 resolve(HandlerState state);
  public HandlerState getState();
  public String getLabel();
  public void setEnabled(boolean enabled);
  public boolean isActive();
  public void refresh();
}

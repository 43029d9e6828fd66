/**
 * Callback that is given a string together with a VersionEvent.
 */
public abstract interface VersionObserver
{
  public abstract void onNameValue(String paramString, VersionEvent paramVersionEvent);
}

/**
 * Callback handed an object and a string through handleValue.
 */
public abstract interface WidgetInfo
{
  public abstract void handleValue(Object paramObject, String paramString);
}

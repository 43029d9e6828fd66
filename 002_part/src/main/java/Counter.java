/**
 * Lets an object's count be set and read back as an int.
 */
public abstract interface Counter
{
  public abstract void setCount(int paramInt);

  public abstract int getCount();
}

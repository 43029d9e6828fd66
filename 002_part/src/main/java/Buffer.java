/**
 * Holds a float array of values and a dirty flag, tied to its owning RidgeTracker.
 */
public class Buffer {

  protected Buffer(RidgeTracker owner){
    this.owner=owner;
  }

  final RidgeTracker owner;
  public float[] values;
  public boolean dirty;
}

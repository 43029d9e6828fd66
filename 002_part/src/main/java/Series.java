public class  Series{

  protected Series(RidgeTracker owner){
    this.owner=owner;
  }

  final RidgeTracker owner;
  public float[]xs;
  public float[]ys;
  public boolean closed;
}

/**
 * Holds a NodeLinker target and an index, starting as null and -9999.
 */
public class  Selection {
  public NodeLinker target;
  public int index;

  public Selection(){
    target=null;
    index=-9999;
  }
}

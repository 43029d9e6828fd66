/**
 * Numeric settings for a GridModel: offset 0, epsilon 1e-7 and maxDistance 3000 at construction.
 */
public class Settings3 {

	protected Settings3(GridModel owner){
    this.owner=owner;
    offset=0.0;
    epsilon=0.0000001;
    maxDistance=3000;
  }

  final GridModel owner;
  public double offset;
  public double epsilon;
  public double maxDistance;

}

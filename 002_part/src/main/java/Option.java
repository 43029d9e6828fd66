/**
 * Entry for a ProgressTracker with a label, empty at first, and an enabled flag that starts true.
 */
public class  Option{
  protected Option(ProgressTracker owner){
    this.owner=owner;
    enabled=true;
    label="";
  }
  final ProgressTracker owner;
  public boolean enabled;
  public String label;
}

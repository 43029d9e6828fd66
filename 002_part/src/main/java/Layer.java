/*
 * Named group of RasterRecord children for a Flags2 owner; both name and list start empty.
 */
import java.util.ArrayList;

public class Layer {

  protected Layer(Flags2 owner){
    this.owner=owner;
    name="";
    children=new ArrayList<RasterRecord>();
  }

  final Flags2 owner;
  public String name;
  public ArrayList<RasterRecord> children;
}

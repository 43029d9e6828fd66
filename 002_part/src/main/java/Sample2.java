/**
 * Index and value pair; a new one has index 0 and value -9999.
 */
public class  Sample2{
  public Sample2(){
    index=0;
    value=-9999;
  }
  public int index;
  public double value;
}

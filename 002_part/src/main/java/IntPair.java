public class  IntPair {

  public IntPair(){
    row=0;
    col=0;
  }

  public int row;
  public int col;
}

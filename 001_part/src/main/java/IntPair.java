/**
 * Holds two ints, first and second, which alone decide equals and hashCode; the public row and col
 * fields are set only by the no-argument constructor, to 0.
 */
public class IntPair {
  protected int first;
  protected int second;
  public int row;
  public int col;
  public IntPair(int first, int second) {
    setValues(first, second); }

  public IntPair() {
    row = 0;
    col = 0; }
  
  public int getFirst() { return first; }
  public int getSecond() { return second; }
  
  public void setValues(int newFirst, int newSecond) {
    first = newFirst;
    second = newSecond; }
    
    
  
  public int hashCode() {
    // Summing keeps equal pairs equal in hash; (1,2) and (2,1) both give 3.
    return ((first) + (second)); }
    
    public boolean equals(Object myThat) {
      try {
        if (myThat == null) return false;
        if (!(myThat instanceof IntPair)) return false;
        IntPair that = (IntPair)myThat;
        if (this.first != that.first) return false;
        if (this.second != that.second) return false;
      return true; }
      catch(Exception err) {
        ErrorLogger.log(err);
        return false; } }
  
  } // end class IntPair

//eof

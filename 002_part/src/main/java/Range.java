/**
 * Bare holder for a minimum row, a maximum column and a value range.
 */
public class  Range{
  public int minRow;
  public int maxCol;
  public double minValue;
  public double maxValue;
}

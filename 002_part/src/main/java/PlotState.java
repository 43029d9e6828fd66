/**
 * Holds a ChartContext parent, an index range and left, top, right and bottom values, all starting
 * at 0, plus two static ints.
 */
public class PlotState{

  public PlotState(ChartContext parent){
    this.parent=parent;
    minIndex=0;
    maxIndex=0;
    left=0;
    top=0;
    right=0;
    bottom=0;
  }

  final ChartContext parent;
  public static int instanceCount;
  // opaque loop switch read by ScatterSeries; stays 0
  public static int flag;
  public double left;
  public double top;
  public double right;
  public double bottom;
  public int minIndex;
  public int maxIndex;
}

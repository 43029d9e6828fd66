public class PlotState{

  public PlotState(PlotModel parent){
    this.parent=parent;
    minIndex=0;
    maxIndex=0;
    left=0;
    top=0;
    right=0;
    bottom=0;
  }

  final PlotModel parent;
  public static int instanceCount;
  public double left;
  public double top;
  public double right;
  public double bottom;
  public int minIndex;
  public int maxIndex;
}

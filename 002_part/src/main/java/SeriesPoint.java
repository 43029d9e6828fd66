//-----------------------------------------------------------------------
//---  CLASS SERIES POINT  ----------------------------------------------
//-----------------------------------------------------------------------
/**
*  <p>Defines a single mapped point for a series: its start and end
*  indices and flags, its start and end values and a scale factor.</p>
*  
******************************************************************************/

public class SeriesPoint {

  public int startIndex;
  public int endIndex;
  public boolean hasStart;
  public boolean hasEnd;
  public double startValue;
  public double endValue;
  public double scale;

  final DeviationSeriesRunner owner;

  protected SeriesPoint(DeviationSeriesRunner owner) {
    this.owner = owner;
    startIndex = -9999;
    endIndex = -9999;
    hasStart = false;
    hasEnd = false;
  };

}; //class SeriesPoint

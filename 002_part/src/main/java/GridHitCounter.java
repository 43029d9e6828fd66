/**
 * Counts qualifying ticks per grid cell: each processTick checks the inherited value, and
 * optionally the weight, then adds one to the Grid cell holding the current position.
 */
public class GridHitCounter
  extends BaseIndicator
{
  protected Grid grid;
  protected double highBound;
  protected double lowBound;
  protected boolean requireWeight;
  final AppContext4 owner;
  
  public GridHitCounter(AppContext4 owner, double lower, double upper, boolean requireWeight, Grid grid)
  {
    super();
    this.owner = owner;
    try
    {
      this.lowBound = lower;
      this.highBound = upper;
      this.grid = grid;
      this.requireWeight = requireWeight;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
  
  @Override
  public void prepare()
    throws Exception {}
  
  @Override
  public void processTick() throws Exception
  {
    try
    {
      // The accepted range is half-open, so a value equal to lowBound counts and one equal to
      // highBound does not.
      if ((this.value < this.lowBound) || (this.value >= this.highBound)) {
        return;
      }
      if ((this.requireWeight) && (this.weight < 1.0F)) {
        return;
      }
      // locate sets cellX and cellY; positions outside the grid are dropped by the checks below
      // instead of indexing out of range.
      this.grid.locate(this.posX, this.posY);
      float[][] target = this.grid.getValues();
      int rx = this.grid.cellX;
      int ry = this.grid.cellY;
      if (rx < 0) {
        return;
      }
      if (rx >= this.grid.getRowCount()) {
        return;
      }
      if (ry < 0) {
        return;
      }
      if (ry >= this.grid.getColumnCount()) {
        return;
      }
      target[rx][ry] += 1.0F;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
}

/*
 * Estimates, for each square cell of an x/y grid, a robust mean of a chosen positive column
 * (velocity) in bins of the row's offset, and draws each cell's binned means on the map. execute
 * reads preferences and column positions into ColumnIndex, then calls accumulateCounts to create
 * cells and count samples, prepareCells to mark well-filled cells active and size their bins, and
 * five accumulateWeighted passes that reweight samples against the previous means. The fields
 * cells, binWidth and thresholds are shared by all these steps, so they must run in that order.
 * Failures set errorMessage and failed and return false.
 */
import java.util.ArrayList;

public class TrendGridTask
  extends Task
{
  public TrendGridTask()
  {
    this.enabled = true;
    this.title = stringTable[0];
    this.cancellable = true;
    this.bufferSize = 512;
  }
  
  /**
   * Cells keyed by grid indices, created on first use by getCell and reused by every later pass.
   */
  protected CellCache<SampleStats> cells = new CellCache();
  protected String columnName = "";
  protected double cellSize = 5000.0D;
  protected double binWidth = 1000.0D;
  protected double[] thresholds;
  
  /**
   * Rounds to the nearest grid index, so x=2600 with cellSize 1000 gives ix=3, and the cell stores
   * 3000 in lowest as its x centre and iy*cellSize in highest as its y centre. Returns null on any
   * exception, which callers then hit on their next field access and catch.
   */
  protected SampleStats getCell(double x, double y)
  {
    try
    {
      int ix = (int)Math.round(x / this.cellSize);
      int iy = (int)Math.round(y / this.cellSize);
      if (this.cells.contains(ix, iy)) {
        return this.cells.get(ix, iy);
      }
      SampleStats cell = new SampleStats(this);
      cell.lowest = (ix * this.cellSize);
      cell.highest = (iy * this.cellSize);
      this.cells.put(cell, ix, iy);
      return cell;
    }
    catch (Exception ex) {ErrorLogger.log(ex);}
    return null;
  }
  
  protected boolean accumulateCounts(ProgressListener progress)
  {
    try
    {
      progress.setMessage(stringTable[3]);
      DataTable nh = AppContext4.getInstance().getDataTable();
      DataTable xy = ColumnIndex.table;
      int col = nh.getColumnIndex(this.columnName);
      // Only rows with a value above zero are counted; minimum and maximum both keep the largest
      // offset and value seen.
      for (long row = 0L; row < nh.getRowCount(); row += 1L)
      {
        float velocity = nh.valueAt(row, col);
        if (velocity > 0.0F)
        {
          double x = xy.getValue(row, ColumnIndex.xColumn);
          double y = xy.getValue(row, ColumnIndex.yColumn);
          double time = xy.valueAt(row, ColumnIndex.depthColumn);
          SampleStats cell = getCell(x, y);
          cell.samples += 1;
          cell.minimum = Math.max(cell.minimum, time);
          cell.maximum = Math.max(cell.maximum, velocity);
        }
        // Progress is reported every 100000 rows to keep the loop cheap.
        if (row % 100000L == 0L)
          progress.setProgress(100.0D * row / nh.getRowCount());
      }
      return true;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      this.errorMessage = ex.getMessage();
      this.failed = true;
    }
    return false;
  }
  
  protected boolean accumulateWeighted(ProgressListener progress)
  {
    try
    {
      DataTable nh = AppContext4.getInstance().getDataTable();
      DataTable xy = ColumnIndex.table;
      int col = nh.getColumnIndex(this.columnName);
      ArrayList<SampleStats> cellStats = this.cells.values();
      // Each pass starts its per-bin sums from reset cells, while the means used for weighting
      // come from the previous pass's computeMeans.
      for (SampleStats cell : cellStats)
        cell.reset();
      for (long row = 0L; row < nh.getRowCount(); row += 1L)
      {
        float velocity = nh.valueAt(row, col);
        if (velocity > 0.0F)
        {
          double x = xy.getValue(row, ColumnIndex.xColumn);
          double y = xy.getValue(row, ColumnIndex.yColumn);
          double time = xy.valueAt(row, ColumnIndex.depthColumn);
          SampleStats cell = getCell(x, y);
          if (cell.active)
          {
            // bin stays below the array length because prepareCells sized it from the largest
            // offset seen.
            int bin = (int)(time / this.binWidth);
            // Samples far from the current bin mean get less weight
            double diff = Math.abs(velocity - cell.means[bin]) / this.thresholds[bin];
            // With value 2000, mean 1800 and threshold 100, diff is 2 and weight is 1/(1+4)=0.2;
            // with threshold 1e7 the weight is almost 1.
            double weight = 1.0D / (1.0D + diff * diff);
            cell.counts[bin] += 1;
            cell.sums[bin] += weight * velocity;
            cell.weights[bin] += weight;
          }
          // Inactive cells still update samples and extremes but add nothing to the bins.
          cell.samples += 1;
          cell.minimum = Math.max(cell.minimum, time);
          cell.maximum = Math.max(cell.maximum, velocity);
        }
        if (row % 100000L == 0L)
          progress.setProgress(100.0D * row / nh.getRowCount());
      }
      for (SampleStats cell : cellStats)
        cell.computeMeans();
      return true;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      this.errorMessage = ex.getMessage();
      this.failed = true;
    }
    return false;
  }
  
  protected boolean prepareCells()
  {
    try
    {
      double maxTime = 0.0D;
      double maxVelocity = 0.0D;
      int maxSamples = 0;
      
      ArrayList<SampleStats> cellStats = this.cells.values();
      for (SampleStats cell : cellStats)
      {
        maxTime = Math.max(maxTime, cell.minimum);
        maxVelocity = Math.max(maxVelocity, cell.maximum);
        maxSamples = Math.max(maxSamples, cell.samples);
        System.out.println(String.format(stringTable[1], new Object[] { Integer.valueOf((int)cell.lowest), Integer.valueOf((int)cell.highest), Integer.valueOf(cell.samples), Integer.valueOf((int)cell.minimum), Integer.valueOf((int)cell.maximum) }));
      }
      // At least one cell must hold 3000 samples, or the grid is judged too sparse and the task
      // stops.
      if (maxSamples < 3000)
      {
        this.errorMessage = stringTable[2];
        this.failed = true;
        return false;
      }
      // A cell is active only with at least a third of the fullest cell's samples and never fewer
      // than 3000; for a maximum of 12000 the limit is 4000.
      int minSamples = Math.max(3000, maxSamples / 3);
      // Largest offset 4200 with binWidth 1000 gives 2+4=6 bins, leaving room for the index of the
      // largest offset.
      int bins = 2 + (int)(maxTime / this.binWidth);
      for (SampleStats cell : cellStats)
      {
        cell.active = (cell.samples >= minSamples);
        cell.allocate(bins);
      }
      // Allocated here so execute can fill one threshold per bin before each weighted pass.
      this.thresholds = new double[bins];
      return true;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      this.errorMessage = ex.getMessage();
      this.failed = true;
    }
    return false;
  }
  
  @Override
  public boolean execute(ProgressListener progress)
  {
    try
    {
      this.columnName = Prefs.get("trendColumn", "velocity");
      this.cellSize = Prefs.get("trendCellSize", 1000.0D);
      AppContext4 appctx = AppContext4.getInstance();
      // the picks' x, y and offset are read from the trace table, row by row with the velocities
      DataTable traces = appctx.getDataTable();
      ColumnIndex.table = traces;
      ColumnIndex.xColumn = traces.getColumnIndex("x");
      ColumnIndex.yColumn = traces.getColumnIndex("y");
      ColumnIndex.depthColumn = traces.getColumnIndex("offset");
      // binWidth must be set before accumulateCounts, because prepareCells derives the bin count
      // from it; fast mode uses wider cells and bins.
      if (appctx.isFastMode())
      {
        this.cellSize = Math.max(this.cellSize, 1000.0D);
        this.cellSize = Math.min(this.cellSize, 10000.0D);
        this.binWidth = 1000.0D;
      }
      else
      {
        this.cellSize = Math.max(this.cellSize, 200.0D);
        this.cellSize = Math.min(this.cellSize, 3000.0D);
        this.binWidth = 300.0D;
      }
      // Counting must come first: prepareCells needs each cell's samples and largest offset.
      if (!accumulateCounts(progress))
        return false;
      if (!prepareCells())
        return false;
      int iterations = 5;
      for (int iteration = 1; iteration <= iterations; iteration++)
      {
        progress.setMessage(String.format(stringTable[7], new Object[] { Integer.valueOf(iteration), Integer.valueOf(iterations) }));
        // First pass weights all samples almost equally, later passes narrow the tolerance
        if (iteration == 1)
        {
          for (int i = 0; i < this.thresholds.length; i++)
            this.thresholds[i] = 1.0E7D;
        }
        else
        {
          // Thresholds grow with the bin index and shrink with each pass; for 10 bins, pass 2 runs
          // from 55 to 280 and pass 5 from 40 to 130.
          double high = 500.0D / iteration;
          for (int i = 0; i < this.thresholds.length; i++)
            this.thresholds[i] = (30.0D + (i + 1) * high / this.thresholds.length);
        }
        if (!accumulateWeighted(progress))
          return false;
      }
      MapPainter painter = appctx.mapPainter();
      painter.clear();
      // Reused for every cell; only the first count entries are filled and passed to drawSeries.
      float[] times = new float[this.thresholds.length];
      float[] velocities = new float[this.thresholds.length];
      ArrayList<SampleStats> cellStats = this.cells.values();
      for (SampleStats cell : cellStats)
      {
        if (!cell.active) continue;
        int count = 0;
        for (int i = 0; i < this.thresholds.length; i++)
        {
          // A bin is drawn only with more than 30 samples, at its centre offset, so bin 2 with
          // width 300 is placed at 750.
          if (cell.counts[i] > 30)
          {
            times[count] = (((float)i + 0.5F) * (float)this.binWidth);
            velocities[count] = ((float)cell.means[i]);
            count++;
          }
        }
        if (count > 0)
        {
          painter.setCenter(cell.lowest, cell.highest);
          painter.drawSeries(count, times, velocities);
        }
      }
      painter.setBounds(appctx.currentBounds());
      // Other listeners are told the trend changed once all cells are drawn.
      EventBus.publish(EventType2.MoveoutTrendModified, null, null);
      return true;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      this.errorMessage = ex.getMessage();
      this.failed = true;
    }
    return false;
  }
  
  /**
   * Filled once by the static block below; entries 0 to 3 and 7 are read as titles, messages and
   * format patterns.
   */
  private static final String[] stringTable = new String[8];
  
  // Decodes the obfuscated string constants
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    for (int index = 0; index < encoded.length; index++)
    {
      char[] c = encoded[index].toCharArray();
      for (int i = 0; i < c.length; i++)
      {
        int key;
        switch (i % 5)
        {
        case 0: 
          key = 12; break;
        case 1: 
          key = 93; break;
        case 2: 
          key = 23; break;
        case 3: 
          key = 3; break;
        default: 
          key = 109; break;
        }
        c[i] = ((char)(c[i] ^ key));
      }
      stringTable[index] = new String(c).intern();
    }
  }
}

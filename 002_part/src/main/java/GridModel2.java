/**
 * Loads the rows of a Table into per-row and per-layer arrays, refines value and limit estimates
 * for each layer in memory, and writes chosen results back to the table and the console. The
 * constructor reads each row's x, y, radius, disabled flag and three optional sigmas, adds six
 * columns per layer, and seeds value, phase, amplitude and limit from them. The accumulators
 * weight, sumNumer, sumDenom, sumMeasured and sigA to sigE are changed inside this class only by
 * resetAccumulators, so callers fill them through the public fields between a reset and the update
 * methods. updateGradient, updateLimits, adjustFirstColumn and flagOutliers move value or limit
 * part of the way toward targets taken from those sums, and enforceValueOrder and
 * enforceLimitOrder keep the layers rising. saveToTable and exportColumns then write only what the
 * write flags allow.
 */
public class GridModel2
{
  /**
   * Per-layer arrays hold layerCount+1 entries so layers can be indexed 1..layerCount directly;
   * index 0 carries data only in limit, outputA and outputB.
   */
  public int layerCount;
  public IndexMap owner;
  public Table table;
  public int codeCol;
  public int xCol;
  public int yCol;
  public int weightCol;
  /**
   * The length 10 here and in the column arrays below is replaced in the constructor: one entry
   * per table row here, layerCount+1 entries in the column arrays.
   */
  public int[] rowCodes = new int[10];
  protected int[] primaryCols = new int[10];
  protected int[] errorCols = new int[10];
  protected int[] spreadCols = new int[10];
  protected int[] limitCols = new int[10];
  public int[] meanCols = new int[10];
  public int[] countCols = new int[10];
  public int sequence;
  public int lastIndex;
  /**
   * -9999 marks an optional column the table lacks; readers test for a column index >= 0 before
   * using it.
   */
  public int limitLowCol = -9999;
  public int limitHighCol = -9999;
  public int minCol = -9999;
  public int activeCol;
  /**
   * Row coordinates are copied once at construction; fillValues and fillLimits sample grids at
   * them, and the draw methods and accumulateKernel place rows by them.
   */
  public double[] xs;
  public double[] ys;
  /**
   * Read from the column found under names[7], one value per row.
   */
  public double[] radii;
  /**
   * Each sigma comes from an optional column, is 0 when the column is absent and is clamped to at
   * least 0, so a stored -3 becomes 0.
   */
  public double[] sigmaA;
  public double[] sigmaB;
  public double[] sigmaC;
  /**
   * True when the table's disabled flag is false; updateRange, accumulateKernel, drawFlagged,
   * drawAbove and flagOutliers look only at active rows.
   */
  public boolean[] active;
  /**
   * limit[row][0] holds the layer-0 limit, set in the constructor and exported by exportColumns
   * when writeZero is set.
   */
  protected float[][] limit;
  protected float[][] value;
  protected float[][] phase;
  protected float[][] amplitude;
  /**
   * Filled by computeOutputB and computeOutputA; every layer's entry copies the layer-1 result and
   * index 0 stays 0.
   */
  public float[][] outputB;
  public float[][] outputA;
  /**
   * saveToTable divides this by weight to get the mean it writes.
   */
  public float[][] sumMeasured;
  /**
   * sumNumer / sumDenom is the target value that updateGradient, updateLimits and
   * adjustFirstColumn move toward.
   */
  public float[][] sumDenom;
  public float[][] sumNumer;
  /**
   * Works as a per-row count: compared with 0.5 in drawValues, updateLimits and saveToTable, with
   * 5.5 in flagOutliers, and written to the count column.
   */
  public float[][] weight;
  // least-squares sums used by flagOutliers
  public float[][] sigA;
  public float[][] sigB;
  public float[][] sigC;
  public float[][] sigD;
  public float[][] sigE;
  /**
   * Set by flagOutliers for each row and layer whose limit it moved; drawFlagged draws only those.
   */
  public boolean[][] flags;
  /**
   * These flags gate what saveToTable and exportColumns write; enforceValueOrder and
   * enforceLimitOrder set writeValue and writeLimit when they change anything, and the rest are
   * set only by callers.
   */
  public boolean writePhase = false;
  public boolean writeValue = false;
  public boolean writeLimit = false;
  public boolean writeCount = false;
  public boolean writeMean = false;
  /**
   * Range of active rows' weights, recomputed by updateRange.
   */
  public float minWeight = 0;
  public float maxWeight = 0;
  /**
   * Set by accumulateKernel; numerator / denominator is the kernel-weighted mean of one layer's
   * values at the query point.
   */
  public double numerator = 0;
  public double denominator = 0;
  /**
   * Squared kernel width h² for accumulateKernel: a row 500 away gets w = 250000 / (250000 +
   * 250000) = 0.5.
   */
  public double scale = 500.0 * 500.0;

  /**
   * Any exception during loading is logged and rethrown, so construction either completes fully or
   * yields no object.
   */
  public GridModel2(Table t, IndexMap i, int layers)
    throws Exception
  {
    try
    {
      owner = i;
      table = t;

      layerCount = layers;

      // The code column's name is the table's own name followed by names[4].
      codeCol = table.indexOfColumn(table.getName() + names[4]);
      xCol = table.indexOfColumn(names[6]);
      yCol = table.indexOfColumn(names[2]);
      weightCol = table.indexOfColumn(names[7]);

      // The three optional sigma columns keep -9999 when absent, which makes the row loop leave
      // those sigmas at 0.
      minCol = -9999;
      if (table.hasColumn(names[3]))
      {
        minCol = table.indexOfColumn(names[3]);
      }

      limitLowCol = -9999;
      try
      {
        if (table.hasColumn(names[0]))
        {
          limitLowCol = table.indexOfColumn(names[0]);
        }
      }
      catch (Exception ex)
      {
        throw ex;
      }

      limitHighCol = -9999;
      try
      {
        if (table.hasColumn(names[5]))
        {
          limitHighCol = table.indexOfColumn(names[5]);
        }
      }
      catch (Exception ex1)
      {
        throw ex1;
      }
      // Unlike the sigma columns, the disabled-flag column is looked up without a hasColumn check.
      activeCol = table.indexOfColumn(names[1]);

      // Java fills new float and boolean arrays with zeros and false, so every accumulator starts
      // at 0 until resetAccumulators sets its sentinels.
      sigA = new float[table.getRowCount()][layerCount+1];
      sigB = new float[table.getRowCount()][layerCount+1];
      sigC = new float[table.getRowCount()][layerCount+1];
      sigD = new float[table.getRowCount()][layerCount+1];
      sigE = new float[table.getRowCount()][layerCount+1];
      flags = new boolean[table.getRowCount()][layerCount+1];

      weight = new float[table.getRowCount()][layerCount+1];
      sumMeasured = new float[table.getRowCount()][layerCount+1];
      sumDenom = new float[table.getRowCount()][layerCount+1];

      value = new float[table.getRowCount()][layerCount+1];
      phase = new float[table.getRowCount()][layerCount+1];
      amplitude = new float[table.getRowCount()][layerCount+1];
      limit = new float[table.getRowCount()][layerCount+1];
      sumNumer = new float[table.getRowCount()][layerCount+1];
      outputB = new float[table.getRowCount()][layerCount+1];
      outputA = new float[table.getRowCount()][layerCount+1];

      rowCodes = new int[table.getRowCount()];
      xs = new double[table.getRowCount()];
      ys = new double[table.getRowCount()];
      radii = new double[table.getRowCount()];
      sigmaA = new double[table.getRowCount()];
      sigmaC = new double[table.getRowCount()];
      sigmaB = new double[table.getRowCount()];
      active = new boolean[table.getRowCount()];

      for (int row = 0; row < table.getRowCount(); ++row)
      {
        try
        {
          rowCodes[row] = t.getInt(row, codeCol);

          xs[row] = t.getDouble(row, xCol);
          ys[row] = t.getDouble(row, yCol);
          radii[row] = t.getDouble(row, weightCol);
          // The stored flag means "left out", so it is negated: a true cell makes the row
          // inactive.
          active[row] = !(t.getBool(row, activeCol));


          sigmaA[row] = 0.0;
          // Default, optional read, then clamp, in that order, so a missing column and a negative
          // stored value both give 0.
          if (minCol >= 0) sigmaA[row] = t.getDouble(row, minCol);
          sigmaA[row] = Math.max(sigmaA[row], 0.0);

          sigmaB[row] = 0.0;
          // sigmaB is read from the column at limitLowCol and sigmaC from the one at limitHighCol.
          if (limitLowCol >= 0) sigmaB[row] = t.getDouble(row, limitLowCol);
          sigmaB[row] = Math.max(sigmaB[row], 0.0);
          sigmaC[row] = 0.0;
          if (limitHighCol >= 0) sigmaC[row] = t.getDouble(row, limitHighCol);
          sigmaC[row] = Math.max(sigmaC[row], 0.0);
        }
        catch (Exception ex)
        {
          throw ex;
        }
      }

      // Index 0 of these column arrays is unused except limitCols[0], which is set after the layer
      // loop.
      primaryCols = new int[layerCount+1];
      errorCols = new int[layerCount+1];
      spreadCols = new int[layerCount+1];
      limitCols = new int[layerCount+1];
      countCols = new int[layerCount+1];
      meanCols = new int[layerCount+1];

      for (int layer = 1; layer <= layerCount; ++layer)
      {
        String valueName = ColumnNames.valueColumn(layer);
        String phaseName = ColumnNames.phaseColumn(layer);
        String amplitudeName = ColumnNames.amplitudeColumn(layer);
        String limitName = ColumnNames.limitName(layer);
        String meanName = ColumnNames.meanColumn(layer);
        String countName = ColumnNames.countColumn(layer);
        // addColumn's return value is kept as the column index for every later read and write of
        // that layer.
        countCols[layer] = table.addColumn(countName, ColumnType.Int);
        meanCols[layer] = table.addColumn(meanName, ColumnType.Double);
        primaryCols[layer] = table.addColumn(valueName, ColumnType.Double);
        errorCols[layer] = table.addColumn(phaseName, ColumnType.Double);
        spreadCols[layer] = table.addColumn(amplitudeName, ColumnType.Double);
        limitCols[layer] = table.addColumn(limitName, ColumnType.Double);
        // the layer's cells the table has no value in yet (as in the columns just added) are read as 0
        for (int c : new int[] { primaryCols[layer], errorCols[layer], spreadCols[layer], limitCols[layer] })
        {
          for (int row = 0; row < table.getRowCount(); ++row)
          {
            if (table.isMissing(row, c)) table.setDouble(row, c, 0.0);
          }
        }

        // These three resets repeat the zero state from allocation; value is overwritten from the
        // table a few steps later in any case.
        for (int row = 0; row < table.getRowCount(); ++row)
        {
          outputA[row][layer] = 0;
        }

        for (int row = 0; row < table.getRowCount(); ++row)
        {
          outputB[row][layer] = 0;
        }

        for (int row = 0; row < table.getRowCount(); ++row)
        {
          value[row][layer] = 0;
        }
      }

      try
      {
        // The layer-0 limit column is optional and stays -9999 when missing.
        limitCols[0] = -9999;
        if (table.hasColumn(ColumnNames.limitName(0)))
        {
          limitCols[0] = table.indexOfColumn(ColumnNames.limitName(0));
        }
      }
      catch (Exception ex2)
      {
        throw ex2;
      }

      for (int row = 0; row < table.getRowCount(); ++row)
      {
        for (int col = 1; col <= layerCount; ++col)
        {
          // Value and amplitude are clamped to at least 0 while phase keeps its sign.
          double z0 = Math.max(0.0, table.getDouble(row, primaryCols[col]));
          value[row][col] = (float)z0;
          double dz = table.getDouble(row, errorCols[col]);
          phase[row][col] = (float)dz;
          double z1 = Math.max(0.0, table.getDouble(row, spreadCols[col]));
          amplitude[row][col] = (float)z1;

          // limit backstop
          double lim0 = Math.max(500.0, table.getDouble(row, limitCols[col]));
          limit[row][col] = (float)lim0;
        }

        // With its own column the layer-0 limit is floored at 500 too; otherwise it is 0.4 of
        // layer 1's limit, e.g. 0.4 × 500 = 200, so it can lie below 500.
        if (limitCols[0] >= 0)
        {
          double lim1 = Math.max(500.0, table.getDouble(row, limitCols[0]));
          limit[row][0] = (float)lim1;
        }
        else
        {
          limit[row][0] = (float)0.4 * limit[row][1];
        }
      }
    }
    catch (Exception ex3)
    {
      ErrorLogger.log(ex3);
      throw ex3;
    }
  }

  /**
   * Arguments come as (layer, row) while the arrays are indexed [row][layer]; every accessor below
   * follows this order.
   */
  public void setValue(int layer, int row, float newValue)
    throws Exception
  {
    try
    {
      // Floors at 0.1, so 0 or a negative input is stored as 0.1; updateGradient floors at 0
      // instead.
      value[row][layer] = Math.max(newValue, (float)0.1);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  public void setPhase(int layer, int row, float newValue)
    throws Exception
  {
    try
    {
      // Phase is stored unclamped and may be negative.
      phase[row][layer] = newValue;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  public void setAmplitude(int layer, int row, float newValue)
    throws Exception
  {
    try
    {
      // Negative amplitudes are stored as 0.
      amplitude[row][layer] = Math.max(newValue, 0.0f);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  /**
   * Layer 0 is a valid index here because limit has a layer-0 entry.
   */
  public float getLimit(int layer, int row)
    throws Exception
  {
    try
    {
      return limit[row][layer];
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  public float getValue(int layer, int row)
    throws Exception
  {
    try
    {
      return value[row][layer];
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  /**
   * With essence false only the base value is returned; with it true, amplitude × cos(2(gamma −
   * theta)) is added, which repeats every π of gamma.
   */
  public float predict(int layer, int row, double gamma, boolean essence, boolean log)
    throws Exception
  {
    try
    {
      if (!essence)
      {
        return value[row][layer];
      }
      else
      {
      float ret = value[row][layer];
      float theta = phase[row][layer];
      // Example: value 10, amplitude 5: gamma equal to theta gives 15, gamma equal to theta + π/2
      // gives 5; Math.cos works in radians.
      ret += (float)(amplitude[row][layer] * Math.cos(2.0 * (gamma - theta)));
      return ret;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  /**
   * Overwrites one layer's values with the grid sampled at every row, inactive rows included,
   * without clamping; an exception is logged and not rethrown, leaving earlier rows changed.
   */
  public void fillValues(Grid grid, int column)
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        float zNew = grid.valueAt(xs[row], ys[row]);
        value[row][column] = zNew;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void drawValues(Grid grid, int column)
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        // Only rows with a weight above 0.5 are drawn, each with unit point weight; the active
        // flag is not checked here.
        if (weight[row][column] > 0.5)
        {
          try
          {
            grid.addPoint(xs[row], ys[row], value[row][column], 1.0F);
          }
          catch (Exception ex)
          {
            throw ex;
          }
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
    }
  }

  /**
   * Each layer is compared with the one before it after that one may already have been raised, so
   * raises cascade upward.
   */
  public void enforceLimitOrder()
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        // each layer's limit must lie at least 10 above the one before it
        for (int col = 2; col <= layerCount; ++col)
        {
          double oldLow = limit[row][col - 1];
          double oldHigh = limit[row][col];
          try
          {
            // Example: limits 500, 495, 480 become 500, 510, 520; layer 0 is never compared.
            if (oldHigh < (oldLow + 10))
            {
              limit[row][col] = limit[row][col-1] + 10;
              writeLimit = true;
            }
          }
          catch (Exception ex)
          {
            throw ex;
          }
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
    }
  }

  /**
   * Adds the same shift to every row, inactive ones too, with no floor, so values can go negative.
   */
  public void shiftValue(int column, double shiftSize)
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        value[row][column] += (float)shiftSize;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public double weightedMean(int column)
  {
    try
    {
      // These locals shadow the numerator and denominator fields, so the fields set by
      // accumulateKernel are left as they were.
      double numerator = 0.0;
      // Starting at 1e-20 keeps the division finite: all-zero weights give 0 rather than NaN.
      double denominator = 1e-20;

      for (int row = 0; row < table.getRowCount(); ++row)
      {
        double rowZ = (double)value[row][column];
        double rowWeight = (double)weight[row][column];
        numerator += rowZ * rowWeight;
        denominator += rowWeight;
      }

      // Example: values 10 and 20 with weights 1 and 3 give 70 / 4 = 17.5; inactive rows count
      // too.
      return (numerator / denominator);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
    return 0.0;
  }

  public void enforceValueOrder()
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        for (int col = 2; col <= layerCount; ++col)
        {
          double oldThick = value[row][col - 1];
          double oldLower = value[row][col];
          try
          {
            // Minimum gap of 1.0 between consecutive layers, cascading as in enforceLimitOrder:
            // values 5, 4, 4 become 5, 6, 7.
            if (oldLower < (oldThick + 1.0))
            {
              value[row][col] = value[row][col-1] +(float)1.0;
              writeValue = true;
            }
          }
          catch (Exception ex)
          {
            throw ex;
          }
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
    }
  }

  public void updateRange(int layer)
  {
    try
    {
      // On an empty table minWeight stays at Float.MAX_VALUE and maxWeight at 0.
      minWeight = java.lang.Float.MAX_VALUE;
      maxWeight = 0;

      for (int row = 0; row < table.getRowCount(); ++row)
      {
        try
        {
          if (active[row])
          {
            minWeight = Math.min(minWeight, weight[row][layer]);
            maxWeight = Math.max(maxWeight, weight[row][layer]);
          }
          else
          {
            // Any inactive row forces minWeight to 0, whatever the active rows hold.
            minWeight = 0.0f;
          }
        }
        catch (Exception ex)
        {
          throw ex;
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
    }
  }

  /**
   * Leaves its result in the numerator and denominator fields rather than returning it; call it
   * once per query point and read both fields right after.
   */
  public void accumulateKernel(double xp, double yp, float ceil, int layer)
  {
    try
    {
      // Starting at 1e-60 makes the ratio 0 when no row passes the ceil and active test.
      denominator = 1e-60;
      numerator = 0.0;
      double h2 = scale;
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        try
        {
          if ((weight[row][layer] >= ceil) && active[row])
          {
            double dx = xp - xs[row];
            double dy = yp - ys[row];
            double d2 = (dx * dx) + (dy * dy);
            double den = h2 + d2;
            // w = h² / (h² + d²) falls from 1 at d = 0 to 0.5 at d = 500; squaring gives per-row
            // weights of 1 and 0.25.
            double w = h2 / den;
            double w2 = w * w;
            double zw = w2 * (double)value[row][layer];
            numerator += zw;
            denominator += w2;
          }
        }
        catch (Exception ex)
        {
          throw ex;
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
    }
  }

  /**
   * Always updates layer 1, whatever layer is passed; the argument only chooses the step size.
   */
  public void adjustFirstColumn(boolean jump, int layer)
    throws Exception
  {
    try
    {
      float step = 1.0f;
      try
      {
        // A half step applies only when jump is set and layer is 1; otherwise step is 1, which
        // sets the value exactly to sumNumer / sumDenom.
        if (jump && (layer == 1))
        {
          step = (float).5;
        }
      }
      catch (Exception ex)
      {
        throw ex;
      }
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        float w0 = weight[row][1];
        // Example: value 10, target 20 and step 0.5 give 15; the target is neither checked for
        // being finite nor floored.
        float altZ = step * (sumNumer[row][1] / sumDenom[row][1] - value[row][1]);
        value[row][1] += altZ;
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
      throw ex1;
    }
  }

  /**
   * Updates every layer from 1 to layerCount; the layer argument is not used to narrow that.
   */
  public void updateGradient(int layer)
    throws Exception
  {
    try
    {
      float jump = (float)0.7;
      int skips = 0;
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        for (int col = 1; col <= layerCount; ++col)
        {
          float w = weight[row][col];
          // Just after resetAccumulators the target is 0 / 1e-40 = 0, so a value of 10 drops to 3.
          float altZ = sumNumer[row][col] / sumDenom[row][col];
          boolean skip = false;
          try
          {
            // A non-finite target leaves that entry unchanged instead of spreading NaN or
            // infinity.
            if (Float.isInfinite(altZ) || Float.isNaN(altZ))
            {
              skip = true;
            }
          }
          catch (Exception ex)
          {
            throw ex;
          }
          if (!skip)
          {
            // Moves 70% of the way to the target: value 10, target 20 gives 17, then floored at 0.
            altZ -= value[row][col];
            altZ *= jump;
            value[row][col] += altZ;
            value[row][col] = Math.max(value[row][col], 0.0f);
          }
          else
          {
            skips += 1;
          }
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
      throw ex1;
    }
  }

  /**
   * Overwrites one layer's limits with grid samples at every row, with none of the 500 or 200
   * floors.
   */
  public void fillLimits(Grid grid, int column)
    throws Exception
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        float zNew = grid.valueAt(xs[row], ys[row]);
        limit[row][column] = zNew;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  public void drawFlagged(Grid grid, int column)
    throws Exception
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        try
        {
          if (active[row])
          {
            if (flags[row][column])
            {
              // Draws limits that flagOutliers just moved, using sigA as the point weight.
              grid.addPoint(xs[row], ys[row], limit[row][column], sigA[row][column]);
            }
          }
        }
        catch (Exception ex)
        {
          throw ex;
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
      throw ex1;
    }
  }

  public void drawAbove(Grid grid, int column)
    throws Exception
  {
    try
    {
      // wSum starts at 1e-20 so the mean is 0 with no active rows, and the threshold then falls
      // back to 4.
      double wSum = 1e-20;
      double sum = 0;
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        if (active[row])
        {
          wSum += 1;
          sum += (double)weight[row][column];
        }
      }
      double thresh = sum / wSum;
      thresh /= 10;
      // Example: three active rows with weights 20, 60 and 100 give mean 60, a tenth of that is 6,
      // and max(4, 6) = 6.
      thresh = Math.max(4.0, thresh);
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        try
        {
          if (active[row])
          {
            if (weight[row][column] > thresh)
            {
              // Drawn rows carry their limit with sumDenom as the point weight.
              grid.addPoint(xs[row], ys[row], limit[row][column], sumDenom[row][column]);
            }
          }
        }
        catch (Exception ex)
        {
          throw ex;
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
      throw ex1;
    }
  }

  public void updateLimits(int layer)
    throws Exception
  {
    try
    {
      float jump = (float)0.7;
      int skips = 0;
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        for (int col = 1; col <= layerCount; ++col)
        {
          float w = weight[row][col];
          try
          {
            // Rows with weight below 0.5 keep their limit for that layer.
            if (w < (float)0.5)
            {
              skips += 1;
              continue;
            }
          }
          catch (Exception ex)
          {
            throw ex;
          }
          // Moves the limit 70% toward sumNumer / sumDenom and floors it at 200: a limit of 500
          // with target 600 becomes 570.
          float altZ = sumNumer[row][col] / sumDenom[row][col];
          altZ -= limit[row][col];
          altZ *= jump;
          limit[row][col] += altZ;
          limit[row][col] = Math.max(limit[row][col], (float)200.0);
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
      throw ex1;
    }
  }

  public void flagOutliers()
  {
    try
    {
      int flagCount = 0;
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        for (int col = 1; col <= layerCount; ++col)
        {
          try
          {
            // Every flag is cleared first, so after the call flags mark only entries changed in
            // this pass.
            flags[row][col] = false;
            if (active[row])
            {
              // Only active rows with a weight above 5.5 are refit.
              if (weight[row][col] > (float)5.5)
              {
                boolean mark = false;
                if (row == 25) mark = true;
                double numerator = 0.0;
                double denominator = 0.00000000000001;
                double nSigA = sigA[row][col];
                double nSigB = sigB[row][col];
                double nSigC = sigC[row][col];
                double nSigD = sigD[row][col];
                double nSigE = sigE[row][col];

                // solve the 2x2 normal equations of the accumulated sums
                double det = (nSigA * nSigC) - (nSigB * nSigB);
                double adet = Math.abs(det);
                if (adet > 0.00001)
                {
                  // By Cramer's rule the local denominator holds the second unknown of [[A, B],
                  // [B, C]] times the solution = [E, D]; it is used as the slope.
                  numerator = (nSigE * nSigC) - (nSigB * nSigD);
                  numerator /= det;
                  denominator = (nSigA * nSigD) - (nSigB * nSigE);
                  denominator /= det;
                  float oldLim = limit[row][col];
                  float slope = (float)denominator;
                  float jump = (float).75;
                  // New target L / (1 − slope·L): L = 500 and slope 0.0004 give 500 / 0.8 = 625,
                  // and a 75% step gives 500 + 93.75 = 593.75.
                  float dZ = oldLim / ((float)1.0 - (slope * oldLim));
                  float altZ = dZ;
                  altZ -= oldLim;
                  altZ *= jump;
                  limit[row][col] += altZ;
                  flags[row][col] = true;
                }
              }
            }
          }
          catch (Exception ex)
          {
            throw ex;
          }
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
    }
  }

  public void clearErrors()
    throws Exception
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        for (int col = 1; col <= layerCount; ++col)
        {
          // With phase and amplitude at 0, predict with essence set returns just the base value.
          phase[row][col] = 0;
          amplitude[row][col] = 0;
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  public void resetAccumulators(boolean initializeModel)
    throws Exception
  {
    try
    {
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        for (int col = 1; col <= layerCount; ++col)
        {
          try
          {
            // Tiny nonzero sentinels: sumDenom at 1e-40 makes the sumNumer / sumDenom targets 0
            // rather than NaN, and with sigA at 1e-20 and the other sums at 0 the determinant in
            // flagOutliers is 0, so nothing is flagged until sums are added.
            weight[row][col] = 1e-20F;
            sumNumer[row][col] = 0;
            sumDenom[row][col] = 1e-40F;
            sumMeasured[row][col] = 0;

            sigA[row][col] = 1e-20F;
            sigB[row][col] = 0;
            sigE[row][col] = 0;
            sigC[row][col] = 0;
            sigD[row][col] = 0;
            flags[row][col] = false;


            // Limits and layer-0 entries are never reset; values only when initializeModel is set,
            // and then to about 0.
            if (initializeModel)
            {
              value[row][col] = 1e-10F;
            }
          }
          catch (Exception ex)
          {
            throw ex;
          }
        }
      }
    }
    catch (Exception ex1)
    {
      ErrorLogger.log(ex1);
      throw ex1;
    }
  }

  public void clearOutputA()
  {
    try
    {
      // Clears column 0 too, which computeOutputA never fills, so it stays 0.
      for (int col = 0; col <= layerCount; ++col)
      {
        for (int row = 0; row < table.getRowCount(); ++row)
        {
          outputA[row][col] = 0;
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void computeOutputA(Region region)
  {
    try
    {
      clearOutputA();
      OutputCalculator calc = OutputCalculator.getInstance();
      // The power is read once per call from the AppContext4 singleton and used for every row.
      double power = AppContext4.getInstance().getPower();
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        double sigA = sigmaA[row];
        // The local named sigB holds sigmaC; sigmaB is not passed here.
        double sigB = sigmaC[row];
        double rowLimit = limit[row][1];
        // The result comes from each row's sigmaA, sigmaC and layer-1 limit only and is then
        // copied to every layer; an exception is logged and leaves later rows at 0.
        outputA[row][1] = calc.compute(region, sigA, sigB, power, rowLimit);
        for (int col = 2; col <= layerCount; ++col)
        {
          outputA[row][col] = outputA[row][1];
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void clearOutputB()
  {
    try
    {
      for (int col = 0; col <= layerCount; ++col)
      {
        for (int row = 0; row < table.getRowCount(); ++row)
        {
          outputB[row][col] = 0;
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void computeOutputB(CalculationMode config)
  {
    try
    {
      clearOutputB();
      SecondaryCalculator calc = SecondaryCalculator.getInstance();
      for (int row = 0; row < table.getRowCount(); ++row)
      {
        // The singleton calculator's public inputs are overwritten for each row before compute, so
        // they must be set in this order and still hold the last row's data afterwards.
        calc.lowError = sigmaB[row];
        calc.highError = sigmaC[row];
        float prediction = value[row][1];
        calc.values[1] = prediction;
        float rowLimit = limit[row][1];
        calc.limits[1] = rowLimit;
        // Only layer 1's value and limit feed the calculation; the result is copied to the other
        // layers.
        outputB[row][1] = calc.compute(1, config);
        for (int col = 2; col <= layerCount; ++col)
        {
          outputB[row][col] = outputB[row][1];
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void saveToTable(boolean emitAbscissa)
    throws Exception
  {
    try
    {
      for (int column = 1; column <= layerCount; ++column)
      {
        int tCol = -9999;
        // With emitAbscissa set, each layer gets a snapshot column and values go to both it and
        // the value column; nothing else is written, whatever the flags say.
        if (emitAbscissa)
        {
          String snapshotName = ColumnNames.snapshotColumn(column);
          tCol = table.addColumn(snapshotName, ColumnType.Double);
        }
        for (int row = 0; row < table.getRowCount(); ++row)
        {
          try
          {
            if (emitAbscissa)
            {
              table.setDouble(row, tCol, (double)value[row][column]);
              table.setDouble(row, primaryCols[column], (double)value[row][column]);
            }
          }
          catch (Exception ex)
          {
            throw ex;
          }
          try
          {
            // Without emitAbscissa, each group of columns is written only when its write flag is
            // set.
            if (!emitAbscissa)
            {
              if (writePhase)
              {
                table.setDouble(row, errorCols[column], (double)phase[row][column]);
                table.setDouble(row, spreadCols[column], (double)amplitude[row][column]);
              }
            }
          }
          catch (Exception ex1)
          {
            throw ex1;
          }
          try
          {
            if (writeValue && !emitAbscissa)
            {
              table.setDouble(row, primaryCols[column], (double)value[row][column]);
            }
          }
          catch (Exception ex2)
          {
            throw ex2;
          }
          try
          {
            if (writeLimit && !emitAbscissa)
            {
              table.setDouble(row, limitCols[column], (double)limit[row][column]);
            }
          }
          catch (Exception ex3)
          {
            throw ex3;
          }
          try
          {
            if (writeCount && !emitAbscissa)
            {
              table.setDouble(row, countCols[column], (double)weight[row][column]);
            }
          }
          catch (Exception ex4)
          {
            throw ex4;
          }
          try
          {
            if (writeMean && !emitAbscissa)
            {
              double mean = 0.0;
              // Mean is 0 unless weight exceeds 0.5: sumMeasured 30 with weight 4 gives 7.5.
              if (weight[row][column] > 0.5)
              {
                mean = sumMeasured[row][column] / weight[row][column];
              }
              table.setDouble(row, meanCols[column], mean);
            }
          }
          catch (Exception ex5)
          {
            throw ex5;
          }
        }
      }
    }
    catch (Exception exe)
    {
      ErrorLogger.log(exe);
      throw exe;
    }
  }

  /**
   * Registers every per-layer column with the console before exporting, so columns exist there
   * even when not exported.
   */
  public void exportColumns(boolean writeZero, boolean emitAbscissa)
    throws Exception
  {
    try
    {
      Console console = AppContext4.getInstance().getConsole();
      // The layer-0 limit goes out only when writeZero is set, apart from the per-layer loop.
      if (writeZero)
      {
        String limitName = ColumnNames.limitName(0);
        console.addColumn(table.getName(), limitName, ColumnType.Double);
        console.exportColumn(table, limitName);
      }
      for (int column = 1; column <= layerCount; ++column)
      {
        String valueName = ColumnNames.valueColumn(column);
        String snapshotName = ColumnNames.snapshotColumn(column);
        String phaseName = ColumnNames.phaseColumn(column);
        String amplitudeName = ColumnNames.amplitudeColumn(column);
        String limitName = ColumnNames.limitName(column);
        String meanName = ColumnNames.meanColumn(column);
        String countName = ColumnNames.countColumn(column);
        try
        {
          console.addColumn(table.getName(), valueName, ColumnType.Double);
          console.addColumn(table.getName(), phaseName, ColumnType.Double);
          console.addColumn(table.getName(), amplitudeName, ColumnType.Double);
          console.addColumn(table.getName(), limitName, ColumnType.Double);
          console.addColumn(table.getName(), meanName, ColumnType.Double);
          console.addColumn(table.getName(), countName, ColumnType.Int);
          if (emitAbscissa)
          {
            console.addColumn(table.getName(), snapshotName, ColumnType.Double);
          }
        }
        catch (Exception ex)
        {
          throw ex;
        }
        try
        {
          if (writePhase && !emitAbscissa)
          {
            console.exportColumn(table, phaseName);
            console.exportColumn(table, amplitudeName);
          }
        }
        catch (Exception ex1)
        {
          throw ex1;
        }
        try
        {
          if (emitAbscissa)
          {
            console.exportColumn(table, snapshotName);
          }
        }
        catch (Exception ex2)
        {
          throw ex2;
        }
        try
        {
          // Values are exported whenever writeValue is set, emitAbscissa or not, unlike the other
          // gated columns.
          if (writeValue)
          {
            console.exportColumn(table, valueName);
          }
        }
        catch (Exception ex3)
        {
          throw ex3;
        }
        try
        {
          if (writeLimit && !emitAbscissa)
          {
            console.exportColumn(table, limitName);
          }
        }
        catch (Exception ex4)
        {
          throw ex4;
        }
        try
        {
          if (writeCount && !emitAbscissa)
          {
            console.exportColumn(table, countName);
          }
        }
        catch (Exception ex5)
        {
          throw ex5;
        }
        try
        {
          if (writeMean && !emitAbscissa)
          {
            console.exportColumn(table, meanName);
          }
        }
        catch (Exception ex6)
        {
          throw ex6;
        }
      }
    }
    catch (Exception ex7)
    {
      ErrorLogger.log(ex7);
      throw ex7;
    }
  }

  /**
   * Fixed-position column names used by the constructor: entries 0 to 7 are read there.
   */
  private static final String[] names;

  static
  {
    String[] encoded = {"", "", "", "", "", "", "", ""};
    // Each entry is run through decode and then replaced by a literal below, so the literals are
    // the names the constructor looks up.
    names = new String[encoded.length];
    for (int idx = 0; idx < encoded.length; ++idx)
    {
      names[idx] = decode(encoded[idx]);
    }
    // the table's columns (their encoded text was lost): the optional sigmas B, A and C, the flag of rows left
    // out, y, the code column's suffix (after the table's name, as a table's own id column "primaryId"), x and the radius
    names[0] = "sigmaB";
    names[1] = "disabled";
    names[2] = "y";
    names[3] = "sigmaA";
    names[4] = "Id";
    names[5] = "sigmaC";
    names[6] = "x";
    names[7] = "radius";
  }

  // XOR-decodes a stored column name with a repeating five-value key
  private static String decode(String encoded)
  {
    // XOR with the same key sequence undoes itself, so decoding an already decoded string restores
    // the input.
    char[] chars = encoded.toCharArray();
    for (int pos = 0; pos < chars.length; ++pos)
    {
      int key;
      switch (pos % 5)
      {
      case 0:
        key = 85;
        break;
      case 1:
        key = 95;
        break;
      case 2:
        key = 113;
        break;
      case 3:
        key = 31;
        break;
      default:
        key = 125;
        break;
      }
      chars[pos] = (char)(chars[pos] ^ key);
    }
    // intern returns the pooled instance, so equal names share one String object.
    return new String(chars).intern();
  }
}

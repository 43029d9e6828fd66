/*
 * Builds a vertical cross-section of layered data along a straight line and paints it. interpolate
 * samples the line at sampleCount evenly spaced points. At each point it estimates every layer's
 * top elevation and its EntryInfo.Velocity value as a distance-weighted mean over the rows of the
 * primary and secondary tables. It then sets padded vertical bounds and marks the result ready.
 * connect and attach report the distance, elevation and value extents, and apply draws either the
 * line itself on the trace plot or the coloured layer columns with their outlines; all three do
 * nothing until interpolate has succeeded.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CrossSectionLayer implements NodeLinker {

  public static int baseCode;
  public static int altCode;
  static {
    baseCode = 1000;
    altCode = 1001;
  }

  private static final String[] strings;
  // decodes the string table
  static {
    String values[] = new String[] {
      "",
      "",
      "",
      "",
      ""
    };
    for (int n = 0; n < values.length; ++n) {
      char[] old = values[n].toCharArray();
      for (int i = 0; i < old.length; ++i) {
        int k = 0;
        switch (i % 5) {
        case 0:
          k = 74;
          break;
        case 1:
          k = 91;
          break;
        case 2:
          k = 27;
          break;
        case 3:
          k = 61;
          break;
        default:
          k = 77;
        }
        old[i] = (char) (old[i] ^ k);
      }
      values[n] = new String(old).intern();
    }
    strings = values;
    // the columns of the project's tables (their encoded text was lost): y, the surface elevation, the column a
    // row must have a value in to count (the surface elevation) and x
    strings[0] = ConfigLoader.Y_COLUMN;
    strings[1] = ConfigLoader.ELEVATION_COLUMN;
    strings[2] = ConfigLoader.ELEVATION_COLUMN;
    strings[3] = ConfigLoader.X_COLUMN;
  }

  /* Fields: line end coordinates */
  public double startX, startY, endX, endY;
  public double stepX, stepY;
  public double lineLength;

  public Color lineColor = Color.BLACK;
  public boolean ready = false;
  public int noDataValue = -999;
  public int sampleCount = 500;
  /**
   * Per layer and sample, the weighted mean of that layer's EntryInfo.Velocity column; the row is
   * the layer index and the column is the sample index.
   */
  public float[][] weightedValues;
  /**
   * Per boundary and sample, row j is the weighted mean of layer j's top elevation (the surface
   * for layer 0, layer j-1's Elevation column otherwise); row seriesCount is filled with
   * lowerBound.
   */
  public float[][] averagedValues;

  /**
   * maxPerSeries and minWeighted hold the range of weightedValues per layer, and maxValues and
   * minValues hold the range of averagedValues; interpolate resets all four on each run.
   */
  public float[] maxPerSeries = new float[10];
  public float[] maxValues = new float[10];
  public float[] minWeighted = new float[10];
  public float[] minValues = new float[10];
  /**
   * Vertical plot limits: the surface maximum and the deepest layer top's minimum, each padded by
   * 10% of their span.
   */
  public float upperBound;
  public float lowerBound;
  ConfigLoader model;

  public CrossSectionLayer(ConfigLoader cfg) {
    try {
      // Ten rows allow at most nine layers, because interpolate also writes row seriesCount of
      // averagedValues.
      weightedValues = new float[10][sampleCount];
      averagedValues = new float[10][sampleCount];
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Returns the index of the strings[4] column when some row with a value in the strings[2] column
   * holds more than 1 there. It returns -9999 otherwise, including when the column is absent or a
   * lookup throws; max starts at 0, so an all-negative column also gives -9999.
   */
  protected int findPeakIndex(Table result) {
    int p = ConfigLoader.flowFlag;

    try {
      if (!result.hasColumn(strings[4]))
        return -9999;

      int peakIdx = result.indexOfColumn(strings[4]);
      int badIdx = result.indexOfColumn(strings[2]);
      int i = 0;
      double max = 0;

      while (i < result.getRowCount()) {
        if (!result.isMissing(i, badIdx)) {
          max = Math.max(result.getDouble(i, peakIdx), max);
        }
        ++i;
        if (p != 0)
          break;
      }

      if (max <= 1)
        return -9999;

      return peakIdx;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    return -9999;
  }

  public void interpolate(ConfigLoader cfg, double x1, double y1, double x2, double y2,
      boolean squared, double radius) {
    int p = ConfigLoader.flowFlag;

    try {

      // model is kept for apply and attach, which read its layer count; ready is cleared first so
      // that a null model or a failed run leaves nothing drawn.
      model = cfg;
      ready = false;

      if (model == null) {
        return;
      }

      int seriesCount = model.getLayerCount();
      Table source = model.getPrimaryTable();
      Table target = model.getSecondaryTable();

      int[] ee = new int[20];
      int[] vv = new int[20];
      int cx = target.indexOfColumn(strings[3]);
      int cy = target.indexOfColumn(strings[0]);
      int cb = target.indexOfColumn(strings[2]);
      // The top of layer 0 is the surface elevation, and the top of layer i is the Elevation
      // column of layer i-1, so each layer's bottom is the next layer's top.
      ee[0] = target.indexOfColumn(strings[1]);
      vv[0] = target.indexOfColumn(model.columnName(0, EntryInfo.Velocity));

      int i = 1;
      while (i < seriesCount) {
        vv[i] = target.indexOfColumn(model.columnName(i, EntryInfo.Velocity));
        ee[i] = target.indexOfColumn(model.columnName(i - 1, EntryInfo.Elevation));
        ++i;
        if (p != 0)
          break;
      }

      int ee1[] = new int[20];
      int vv1[] = new int[20];
      // Repeats the column lookups on the primary table, since its column positions can differ
      // from the secondary table's.
      int cx1 = source.indexOfColumn(strings[3]);
      int cy1 = source.indexOfColumn(strings[0]);
      int cb1 = source.indexOfColumn(strings[2]);

      ee1[0] = source.indexOfColumn(strings[1]);
      vv1[0] = source.indexOfColumn(model.columnName(0, EntryInfo.Velocity));
      i = 1;
      while (i < seriesCount) {
        vv1[i] = source.indexOfColumn(model.columnName(i, EntryInfo.Velocity));
        ee1[i] = source.indexOfColumn(model.columnName(i - 1, EntryInfo.Elevation));
        ++i;
        if (p != 0)
          break;
      }

      i = 0;
      while (i < seriesCount) {
        // Extremes start at opposite ends of the float range, so the first sample always replaces
        // them.
        maxPerSeries[i] = -Float.MAX_VALUE;
        minWeighted[i] = Float.MAX_VALUE;
        maxValues[i] = -Float.MAX_VALUE;
        minValues[i] = Float.MAX_VALUE;
        ++i;
        if (p != 0)
          break;
      }

      int j;
      double h2, ve, vv_sum, vv_wsum;
      double ve1, vv_sum0, vv_wsum0;

      double[] ve_sum = new double[20];
      double[] ve_wsum = new double[20];
      double[] vvv_sum = new double[20];
      double[] vvv_wsum = new double[20];
      double dd, edge, dd0, edge0;

      h2 = radius * radius;
      startX = x1;
      endX = x2;
      startY = y1;
      endY = y2;

      stepX = endX - startX;
      stepY = endY - startY;
      lineLength = Math.sqrt(stepX * stepX + stepY * stepY);
      // Dividing by sampleCount-1 puts sample 0 at the start and the last sample exactly at the
      // end; a line from (0,0) to (499,0) gets a step of 1.
      stepX = stepX / (sampleCount - 1);
      stepY = stepY / (sampleCount - 1);

      i = 0;
      while (i < sampleCount) {
        double x = startX + (stepX * i);
        double y = startY + (stepY * i);

        j = 0;
        while (j < seriesCount) {
          ve_sum[j] = 0;
          // The tiny starting weight keeps the later division defined when no row contributes; the
          // mean is then 0.
          ve_wsum[j] = 1e-24;
          vvv_sum[j] = 0;
          vvv_wsum[j] = 1e-24;
          j++;
          if (p != 0)
            break;
        }

        int k = 0;
        while (k < source.getRowCount()) {
          if (!source.isMissing(k, cb1)) {
            dd0 = (x - source.getDouble(k, cx1));
            edge0 = (y - source.getDouble(k, cy1));

            // weight falls off with squared distance relative to the radius
            vv_wsum0 = 10 * h2 / (h2 + (dd0 * dd0 + edge0 * edge0));
            // With radius 10, h2 is 100: a row at the point weighs 10, one 10 away weighs 5 and
            // one 30 away weighs 1. Squaring makes these 100, 25 and 1, so near rows dominate more
            // strongly.
            if (squared)
              vv_wsum0 = vv_wsum0 * vv_wsum0;

            // One weight per row is applied to every layer, for both its elevation and its
            // velocity value.
            j = 0;
            while (j < seriesCount) {
              ve1 = source.getDouble(k, ee1[j]);
              vv_sum0 = source.getDouble(k, vv1[j]);

              vvv_sum[j] += vv_wsum0 * vv_sum0;
              vvv_wsum[j] += vv_wsum0;
              ve_sum[j] += vv_wsum0 * ve1;
              ve_wsum[j] += vv_wsum0;

              j++;
              if (p != 0)
                break;
            }
          }

          k++;
          if (p != 0)
            break;
        }

        k = 0;

        // Secondary-table rows add to the same sums, so both tables feed a single estimate per
        // point.
        while (k < target.getRowCount()) {
          if (!target.isMissing(k, cb)) {
            dd = (x - target.getDouble(k, cx));
            edge = (y - target.getDouble(k, cy));

            vv_wsum = 10 * h2 / (h2 + (dd * dd + edge * edge));
            if (squared)
              vv_wsum = vv_wsum * vv_wsum;

            j = 0;
            while (j < seriesCount) {
              ve = target.getDouble(k, ee[j]);
              vv_sum = target.getDouble(k, vv[j]);

              vvv_sum[j] += vv_wsum * vv_sum;
              vvv_wsum[j] += vv_wsum;
              ve_sum[j] += vv_wsum * ve;
              ve_wsum[j] += vv_wsum;

              j++;
              if (p != 0)
                break;
            }
          }

          k++;
          if (p != 0)
            break;
        }

        j = 0;
        while (j < seriesCount) {
          weightedValues[j][i] = (float) (vvv_sum[j] / vvv_wsum[j]);
          averagedValues[j][i] = (float) (ve_sum[j] / ve_wsum[j]);

          // The ranges are taken across every sample of the line, not per point.
          minValues[j] = Math.min(minValues[j], averagedValues[j][i]);
          maxValues[j] = Math.max(maxValues[j], averagedValues[j][i]);

          minWeighted[j] = Math.min(minWeighted[j], weightedValues[j][i]);
          maxPerSeries[j] = Math.max(maxPerSeries[j], weightedValues[j][i]);

          j++;
          if (p != 0)
            break;
        }

        i++;
        if (p != 0)
          break;
      }
      // The span runs from the surface maximum to the deepest layer top's minimum. For example,
      // 100 and 40 give h 60, an upperBound of 106 and a lowerBound of 34.
      float h = maxValues[0] - minValues[seriesCount - 1];
      upperBound = maxValues[0] + 0.1f * h;
      lowerBound = minValues[seriesCount - 1] - 0.1f * h;

      i = 0;
      while (i < sampleCount) {
        // This extra row gives the last layer a flat bottom at lowerBound for apply's fill.
        averagedValues[seriesCount][i] = lowerBound;
        i++;
        if (p != 0)
          break;
      }

      ready = true;
    } catch (Exception e) {
      // Any exception, such as a missing column or more than nine layers, is logged and leaves
      // ready false.
      ErrorLogger.log(e);
      ready = false;
    }
  }

  @Override
  public void apply(Painter p, int plotId) {
    int ck = ConfigLoader.flowFlag;

    try {
      if (!ready) {
        return;
      }

      // Only a painter with line width 0 gets drawn on.
      if (p.lineWidth != 0) {
        return;
      }

      int seriesCount = model.getLayerCount();
      Axis ca = p.model;
      PlotView vp = p.view;
      Graphics2D g2D = p.graphics;
      double m = vp.getScaleX();
      double b = vp.getOffsetX();
      double m1 = vp.getScaleY();
      double b1 = vp.getOffsetY();
      // On the trace plot only the section line itself is drawn, in map coordinates.
      if (plotId == KernelRegressionPlot.TRACE_SERIES_ID) {
        g2D.setColor(lineColor);
        g2D.setStroke(Strokes.TRACE);
        g2D.drawLine((int) (startX * m + b), //
            (int) (startY * m1 + b1), //
            (int) (endX * m + b), //
            (int) (endY * m1 + b1));

        return;
      }

      int i = 0, j;
      int x1, y1, y2, x2;
      // Column width is the pixel distance between samples plus one, so neighbouring columns
      // overlap instead of leaving gaps.
      int w = 1 + (int) (m * (lineLength / (sampleCount - 1)));

      while (i < seriesCount) {
        j = 0;
        while (j < sampleCount) {
          // x is the distance along the line, not a map coordinate; y1 and y2 are this layer's top
          // and the next boundary below it.
          x1 = (int) (j * lineLength / (sampleCount - 1) * m + b);
          y1 = (int) (averagedValues[i][j] * m1 + b1);
          y2 = (int) (averagedValues[i + 1][j] * m1 + b1);

          // Samples whose value falls outside the axis range stay unfilled.
          if (ca.inRange(weightedValues[i][j])) {
            g2D.setColor(ca.colorOf(weightedValues[i][j]));
            g2D.fillRect(x1 - w / 2, y1, w + 1, y2 - y1);
          }
          j++;
          if (ck != 0)
            break;
        }

        i++;
        if (ck != 0)
          break;
      }

      g2D.setStroke(Strokes.PROFILE);
      g2D.setColor(Color.BLACK);
      i = 0;
      // Outlines each layer top as a polyline; the bottom row set to lowerBound is not outlined.
      while (i < seriesCount) {
        j = 1;
        while (j < sampleCount) {
          x1 = (int) ((j - 1) * lineLength / (sampleCount - 1) * m + b);
          x2 = (int) (j * lineLength / (sampleCount - 1) * m + b);
          y1 = (int) (averagedValues[i][j - 1] * m1 + b1);
          y2 = (int) (averagedValues[i][j] * m1 + b1);
          g2D.drawLine(x1, y1, x2, y2);
          j++;
          if (ck != 0)
            break;
        }

        i++;
        if (ck != 0)
          break;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void connect(Bounds xRange, Bounds yRange, int plotId) {
    try {
      if (!ready)
        return;
      if (plotId == KernelRegressionPlot.TRACE_SERIES_ID) {
        return;
      }
      // Pads the distance axis 5% beyond both ends: a 200-unit line spans -10 to 210.
      xRange.include(0 - 0.05 * lineLength);
      xRange.include(1.05 * lineLength);
      yRange.include(upperBound);
      yRange.include(lowerBound);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public boolean isAvailable(int plotId) {
    // This layer never reports itself as available for any plot, and countAt reports zero.
    return false;
  }

  @Override
  public int countAt(int plotId) {
    return 0;
  }

  @Override
  public void attach(Bounds b, int plotId) {
    int ck = ConfigLoader.flowFlag;

    try {
      if (!ready)
        return;

      int seriesCount = model.getLayerCount();
      int i;
      if (plotId == KernelRegressionPlot.TRACE_SERIES_ID) {
        return;
      }

      i = 0;
      while (i < seriesCount) {
        // Feeds the velocity extremes of every layer, whereas connect feeds positions.
        b.include(minWeighted[i]);
        b.include(maxPerSeries[i]);
        ++i;
        if (ck != 0)
          break;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

}

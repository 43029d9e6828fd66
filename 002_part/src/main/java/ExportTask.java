/*
 * Writes a text export with one "S" line for each unflagged row of the score table, followed by
 * one "P" line for each trace record read for that row's station. execute walks the score table,
 * reloads a reusable DataSet per station with readBin and optionally runs computeLimits on it
 * first. computeLimits overwrites the probability column of every record with the smallest of
 * three distance-scaled limits. filePath must be set before execute, and cancellation is checked
 * after each score row.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class ExportTask extends Task
{
    /**
     * When true, execute recomputes the probability column of each station's records before they
     * are written.
     */
    public boolean computeEachRow = false;
    /**
     * These three ranges serve both as the knots of the two interpolators and as the distance
     * divisors in computeLimits.
     */
    public double shortRange = 3000;
    public double mediumRange = 6000;
    public double longRange = 8000;
    public double baseLevel = 0;
    /**
     * With the defaults, baseLevel - minLevel is 0 - (-600) = 600, the second interpolator value
     * for every record.
     */
    public double minLevel = -600;
    protected KnotInterpolator lowerStats = new KnotInterpolator();
    protected KnotInterpolator upperStats = new KnotInterpolator();

    public ExportTask()
    {
       enabled = true;
       title = strings[17];
       cancellable = false;
       bufferSize = 512;
    }

    @Override
    protected void prepare()
    {
    }

    /**
     * Both interpolators are rebuilt for each record, with order 2, the three range knots, and
     * values taken from the record's norm column (lower) or average column (upper).
     */
    protected void computeLimits(DataSet cs)
    {
           try
           {
              lowerStats.order = 2;
              lowerStats.knots[0] = shortRange;
              lowerStats.knots[1] = mediumRange;
              lowerStats.knots[2] = longRange;
              upperStats.order = 2;
              upperStats.knots[0] = shortRange;
              upperStats.knots[1] = mediumRange;
              upperStats.knots[2] = longRange;

              cs.getSchema().getColumnIndex(strings[6],strings[4]);
              int averageColumn = cs.getSchema().getColumnIndex(strings[6],strings[3]);
              cs.getSchema().getColumnIndex(strings[5],strings[4]);
              int normColumn = cs.getSchema().getColumnIndex(strings[5],strings[3]);
              int probColumn = cs.getSchema().getColumnIndex(strings[2],strings[0]);
              int distColumn = cs.getSchema().getColumnIndex(strings[2],strings[1]);

              // Each record is processed on its own; a failure anywhere stops the loop and is only
              // logged, which leaves the earlier records updated.
              for (int i=0;i<cs.getRecordCount();i++)
              {
                 DrawState r = cs.getRecord(i);

                 Record dp1 = r.getValues();
                 float bdist = (float)dp1.getDouble(distColumn);

                 lowerStats.values[0] = dp1.getDouble(normColumn) - baseLevel;
                 lowerStats.values[1] = baseLevel - minLevel;

                 float nlow = (float)lowerStats.evaluate(1);
                 float nhigh = (float)lowerStats.evaluate(2);

                 upperStats.values[0] = dp1.getDouble(averageColumn) - baseLevel;
                 upperStats.values[1] = baseLevel - minLevel;

                 float smed = (float)upperStats.evaluate(1);
                 float slong = (float)upperStats.evaluate(2);

                 // Example with bdist 1500 and defaults: pg = 1000·1500/3000 = 500, n = 250 + nlow
                 // + smed, and f = 187.5 + nhigh + slong; if nlow + smed = 100 and nhigh + slong =
                 // 400, then n = 350, f = 587.5 and ng = 350.
                 float pg = 1000 * bdist/(float)shortRange;
                 float n = 1000 * bdist/(float)mediumRange + nlow + smed;
                 float f = 1000 * bdist/(float)longRange + nhigh + slong;

                 // The stored value is the minimum of the three candidates, so a large
                 // interpolated term never raises it above the pure distance term pg.
                 float ng = Math.min(pg,n);
                 ng = Math.min(ng,f);

                 dp1.setFloat(probColumn,ng);
              }
           }
           catch (Exception ex)
           {
              ErrorLogger.log(ex);
           }
    }


    /**
     * Must be set before execute; FileWriter opens it fresh, replacing any existing content.
     */
    public String filePath;

    @Override
    public boolean execute(ProgressListener p)
    {
           try
           {
              Prefs.put(strings[14],strings[2]);

              AppContext4 gc = AppContext4.getInstance();
              Table scoresTable = gc.getScoreTable();
              int subjectIdColumn = scoresTable.indexOfColumn(strings[15]);
              int scoreFlagColumn = scoresTable.indexOfColumn(strings[4]);
              int xColumn = scoresTable.indexOfColumn(strings[10]);
              int yColumn = scoresTable.indexOfColumn(strings[16]);
              int depthColumn = scoresTable.indexOfColumn(strings[3]);

              // -9999 marks an absent optional column; the later >= 0 checks then write the
              // placeholder entry instead of a value.
              int favoriteColumn = -9999;
              int blobColumn = -9999;
              if (scoresTable.hasColumn(strings[12]))
              {
                favoriteColumn = scoresTable.indexOfColumn(strings[12]);
              }
              if (scoresTable.hasColumn(strings[11]))
              {
                blobColumn = scoresTable.indexOfColumn(strings[11]);
              }

              // One DataSet is reused for every station and cleared before each readBin call, so
              // records never carry over between stations.
              DataSet singleFish = new DataSet();
              BufferedWriter w = new BufferedWriter(new FileWriter(filePath));
              for (int i=0;i<scoresTable.getRowCount();i++)
              {
                 // Flagged score rows are skipped entirely: they produce neither an S line nor any
                 // P lines.
                 if (!scoresTable.getBool(i,scoreFlagColumn))
                 {
                    int fisshId = scoresTable.getInt(i,subjectIdColumn);
                    singleFish.clear(false);
                    gc.readBin(singleFish,fisshId,0,false);
                    if (computeEachRow)
                    {
                       computeLimits(singleFish);
                    }
                    try
                    {
                       // Each S line has the prefix, the station id, x, y, depth, then favourite
                       // and blob (or the placeholder), all separated by spaces.
                       w.write(strings[8]);
                       w.write(Integer.toString(fisshId)+ " ");

                       w.write(scoresTable.getText(i, xColumn) + " ");
                       w.write(scoresTable.getText(i, yColumn)+ " ");
                       w.write(scoresTable.getText(i, depthColumn)+ " ");
                       if (favoriteColumn >= 0) w.write(scoresTable.getText(i,favoriteColumn) + " ");
                       else w.write(strings[13]);
                       if (blobColumn >= 0) w.write(scoresTable.getText(i,blobColumn) + " ");
                       else w.write(strings[13]);
                    }
                    catch (Exception ex)
                    {
                       throw ex;
                    }
                    w.newLine();
                    // Column indices are looked up again for each station, because the schema
                    // comes from the freshly read DataSet.
                    Schema p_2 = singleFish.getSchema();
                    p_2.getColumnIndex(strings[6],strings[4]);
                    int typeColumn = p_2.getColumnIndex(strings[6],strings[9]);
                    int pointXColumn = p_2.getColumnIndex(strings[6],strings[10]);
                    int pointYColumn = p_2.getColumnIndex(strings[6],strings[16]);
                    int pointDepthColumn = p_2.getColumnIndex(strings[6],strings[3]);
                    int probColumn = p_2.getColumnIndex(strings[2],strings[0]);

                    // Each P line has the prefix, then type, x, y, depth and probability, taken
                    // from the trace group of the record.
                    for (int j=0;j<singleFish.getRecordCount();j++)
                    {
                       DrawState r = singleFish.getRecord(j);
                       w.write(strings[7]);
                       int type = r.getValues().getInt(typeColumn);
                       w.write(Integer.toString(type) + " ");
                       w.write(r.getValues().getString(pointXColumn) + " ");
                       w.write(r.getValues().getString(pointYColumn) + " ");
                       w.write(r.getValues().getString(pointDepthColumn) + " ");
                       w.write(r.getValues().getString(probColumn) + " ");
                       w.newLine();
                    }
                 }
                 // Progress runs from 0 up to just below 100, as it is reported before the next
                 // row.
                 p.setProgress(100.0 * i / scoresTable.getRowCount());
                 // Setting the index far past any row count ends the loop after the current row,
                 // so the writer is still closed.
                 if (cancelled) i = 100000000;
              }
              w.close();
           }
           catch (Exception ex)
           {
              // On any failure the task records the message, marks itself failed and reports false
              // to the caller.
              ErrorLogger.log(ex);
              errorMessage = ex.getMessage();
              failed = true;
              return false;
           }

       return true;
    }

    private static final String[] strings;

    // decodes the XOR-obfuscated string table
    static
    {
       String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
       strings = new String[encoded.length];
       for (int n=0;n<encoded.length;n++)
       {
          char[] chs = encoded[n].toCharArray();
          for (int i=0;i<chs.length;i++)
          {
             int key;
             switch (i % 5)
             {
                case 0: key = 122; break;
                case 1: key = 106; break;
                case 2: key = 31; break;
                case 3: key = 81; break;
                default: key = 119; break;
             }
             chs[i] = (char)(chs[i] ^ key);
          }
          strings[n] = new String(chs).intern();
       }
       // the columns and their groups (the trace table's, as readBin reads them), the line prefixes, the placeholder
       // of a missing value and the preference key must not be blank
       strings[0] = "probability"; strings[1] = "distance"; strings[3] = "depth"; strings[4] = "flag";
       strings[9] = "type"; strings[10] = "x"; strings[16] = "y"; strings[11] = "blob"; strings[12] = "favourite";
       strings[15] = AppContext4.STATION; strings[2] = AppContext4.TRACES; strings[5] = AppContext4.TRACES;
       strings[6] = AppContext4.TRACES; strings[8] = "S "; strings[7] = "P "; strings[13] = "-9999 "; strings[14] = "exportGroup";
    }
}

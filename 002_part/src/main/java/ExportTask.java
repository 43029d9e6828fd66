import java.io.BufferedWriter;
import java.io.FileWriter;

public class ExportTask extends Task
{
    public boolean computeEachRow = false;
    public double shortRange = 3000;
    public double mediumRange = 6000;
    public double longRange = 8000;
    public double baseLevel = 0;
    public double minLevel = -600;
    protected Interpolator lowerStats = new Interpolator();
    protected Interpolator upperStats = new Interpolator();

    public ExportTask()
    {
       enabled = true;
       name = strings[17];
       modal = false;
       flags = 512;
    }

    @Override
    protected void prepare()
    {
    }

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

              cs.getColumns().find(strings[6],strings[4]);
              int averageColumn = cs.getColumns().find(strings[6],strings[3]);
              cs.getColumns().find(strings[5],strings[4]);
              int normColumn = cs.getColumns().find(strings[5],strings[3]);
              int probColumn = cs.getColumns().find(strings[2],strings[0]);
              int distColumn = cs.getColumns().find(strings[2],strings[1]);

              for (int i=0;i<cs.size();i++)
              {
                 Record r = cs.get(i);

                 DataPoint dp1 = r.getPoint();
                 float bdist = (float)dp1.getDouble(distColumn);

                 lowerStats.values[0] = dp1.getDouble(normColumn) - baseLevel;
                 lowerStats.values[1] = baseLevel - minLevel;

                 float nlow = (float)lowerStats.evaluate(1);
                 float nhigh = (float)lowerStats.evaluate(2);

                 upperStats.values[0] = dp1.getDouble(averageColumn) - baseLevel;
                 upperStats.values[1] = baseLevel - minLevel;

                 float smed = (float)upperStats.evaluate(1);
                 float slong = (float)upperStats.evaluate(2);

                 float pg = 1000 * bdist/(float)shortRange;
                 float n = 1000 * bdist/(float)mediumRange + nlow + smed;
                 float f = 1000 * bdist/(float)longRange + nhigh + slong;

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


    public String filePath;

    @Override
    public boolean export(ProgressListener p)
    {
           try
           {
              Preferences2.put(strings[14],strings[2]);

              AppContext4 gc = AppContext4.getInstance();
              DataTable2 scoresTable = gc.getScoreTable();
              int subjectIdColumn = scoresTable.getColumn(strings[15]);
              int scoreFlagColumn = scoresTable.getColumn(strings[4]);
              int xColumn = scoresTable.getColumn(strings[10]);
              int yColumn = scoresTable.getColumn(strings[16]);
              int depthColumn = scoresTable.getColumn(strings[3]);

              int favoriteColumn = -9999;
              int blobColumn = -9999;
              if (scoresTable.hasColumn(strings[12]))
              {
                favoriteColumn = scoresTable.getColumn(strings[12]);
              }
              if (scoresTable.hasColumn(strings[11]))
              {
                blobColumn = scoresTable.getColumn(strings[11]);
              }

              DataSet singleFish = new DataSet();
              BufferedWriter w = new BufferedWriter(new FileWriter(filePath));
              for (int i=0;i<scoresTable.getRowCount();i++)
              {
                 if (!scoresTable.getBoolean(i,scoreFlagColumn))
                 {
                    int fisshId = scoresTable.getInt(i,subjectIdColumn);
                    singleFish.clear(false);
                    gc.loadSubject(singleFish,fisshId,false);
                    if (computeEachRow)
                    {
                       computeLimits(singleFish);
                    }
                    try
                    {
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
                    ColumnPlanMap p_2 = singleFish.getColumns();
                    p_2.find(strings[6],strings[4]);
                    int typeColumn = p_2.find(strings[6],strings[9]);
                    int pointXColumn = p_2.find(strings[6],strings[10]);
                    int pointYColumn = p_2.find(strings[6],strings[16]);
                    int pointDepthColumn = p_2.find(strings[6],strings[3]);
                    int probColumn = p_2.find(strings[2],strings[0]);

                    for (int j=0;j<singleFish.size();j++)
                    {
                       Record r = singleFish.get(j);
                       w.write(strings[7]);
                       int type = r.getPoint().getInt(typeColumn);
                       w.write(Integer.toString(type) + " ");
                       w.write(r.getPoint().getText(pointXColumn) + " ");
                       w.write(r.getPoint().getText(pointYColumn) + " ");
                       w.write(r.getPoint().getText(pointDepthColumn) + " ");
                       w.write(r.getPoint().getText(probColumn) + " ");
                       w.newLine();
                    }
                 }
                 p.setProgress(100.0 * i / scoresTable.getRowCount());
                 if (cancelled) i = 100000000;
              }
              w.close();
           }
           catch (Exception ex)
           {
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
    }
}

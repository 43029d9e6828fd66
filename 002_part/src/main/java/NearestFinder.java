/**
 * Finds up to k traces near a point and displays them. Each trace row is joined through two index
 * maps to a score row and a position row. It is skipped if either row is flagged, and otherwise
 * tested by the squared distance from the midpoint of its two endpoints to the query point. Hits
 * are kept in k fixed slots that prefer shorter traces. The chosen row ids are then filled into cs
 * and shown.
 */
public class NearestFinder
{

    /**
     * cs is output only: it is cleared on entry and stays empty when nothing qualifies.
     */
    public static void findNearest(DataSet cs, double x, double y, double radius,int k)
    {
       try
        {
          cs.clear(false);

          AppContext4 gc = AppContext4.getInstance();

          // Comparing squared distances avoids a square root for every row.
          double radius2 = radius*radius;
          int nfound = 0;
          // Parallel slots: cchId holds the trace row and cchD2 holds that trace's length; only
          // the first nfound slots are meaningful.
          long[] cchId = new long[k];
          double[] cchD2 = new double[k];

          DataTable cchInfo = gc.getDataTable();
          int cde = cchInfo.getColumnIndex(strings[0]);
          int cid = cchInfo.getColumnIndex(strings[2]);

          Table scoreTable = gc.getScoreTable();
          IndexMap scoreMap = gc.getScoreIndex();
          int sf = scoreTable.indexOfColumn(strings[4]);
          int sx = scoreTable.indexOfColumn(strings[3]);
          int sy = scoreTable.indexOfColumn(strings[1]);

          Table positionTable = gc.getPositionTable();
          IndexMap positionMap = gc.getPositionIndex();
          int pf = positionTable.indexOfColumn(strings[4]);
          int px = positionTable.indexOfColumn(strings[3]);
          int py = positionTable.indexOfColumn(strings[1]);

          for (long i=0;i<cchInfo.getRowCount();i++)
          {
             // Trace rows store ids, which the maps turn into row positions in the score and
             // position tables.
             int scoreRow = scoreMap.get((int) cchInfo.getValue(i,cde));
             int positionRow = positionMap.get((int) cchInfo.getValue(i,cid));
             boolean flag = scoreTable.getBool(scoreRow,sf);
             flag = flag || positionTable.getBool(positionRow,pf);
             if (!flag)
             {
                double scoreX = scoreTable.getDouble(scoreRow,sx);
                double scoreY = scoreTable.getDouble(scoreRow,sy);
                double px2 = positionTable.getDouble(positionRow,px);
                double py2 = positionTable.getDouble(positionRow,py);
                // The distance test uses the midpoint of the trace, not either endpoint.
                double cx = 0.5*(scoreX+px2);
                double cy = 0.5*(scoreY+py2);
                cx -= x;
                cy -= y;
                double d2 = cx*cx+cy*cy;
                if (d2 < radius2)
                {
                   cx = px2-scoreX;
                   cy = py2-scoreY;
                   double cchLength2 = cx*cx+cy*cy;
                   // After the square root the slot value is the trace length itself, so the
                   // comparison below ranks traces by length.
                   cchLength2 = Math.sqrt(cchLength2);
                   try
                   {
                      // fill free slots first, then replace the longest entry
                      if (nfound < k)
                      {
                         cchId[nfound] = i;
                         cchD2[nfound++] = cchLength2;
                         continue;
                      }
                   }
                   catch (Exception ex)
                   {
                      throw ex;
                   }
                   // Reached only when all k slots are full; the scan finds the longest kept
                   // trace, and on ties it keeps the first slot.
                   int maxE = 0;
                   double maxD2 = 0;
                   for (int ii=0;ii<k;ii++)
                   {
                      if (cchD2[ii] > maxD2)
                      {
                         maxD2 = cchD2[ii];
                         maxE = ii;
                      }
                   }
                   try
                   {
                      // A new trace replaces the longest one only if it is strictly shorter.
                      // Example with k = 2 and lengths 5, 3, 4: the slots fill to [5, 3], then 4
                      // replaces 5, giving [4, 3].
                      if (cchLength2 < maxD2)
                      {
                         cchD2[maxE] = cchLength2;
                         cchId[maxE] = i;
                      }
                   }
                   catch (Exception ex)
                   {
                      throw ex;
                   }
                }
             }
          }
          if (nfound < 1)
          {
             return;
          }

          // The ids stay in slot order, not sorted by length.
          LongList ranked = new LongList();
          for (int i=0;i<nfound;i++)
          {
             ranked.set(i,cchId[i]);
          }
          cchInfo.fill(cs,ranked,nfound);
          gc.display(cs,true,true);
          gc.display(cs,false,false);
       }
       catch (Exception ex)
       {
          ErrorLogger.log(ex);
       }
    }

   private static final String[] strings;

   // decodes the XOR-obfuscated string table
   static
   {
      String[] encoded = { "", "", "", "", "" };
      strings = new String[encoded.length];
      for (int n=0;n<encoded.length;n++)
      {
         char[] chs = encoded[n].toCharArray();
         for (int i=0;i<chs.length;i++)
         {
            int key;
            switch (i % 5)
            {
               case 0: key = 2; break;
               case 1: key = 62; break;
               case 2: key = 54; break;
               case 3: key = 13; break;
               default: key = 99; break;
            }
            chs[i] = (char)(chs[i] ^ key);
         }
         strings[n] = new String(chs).intern();
      }
      // the trace table's keys of the score (station) and position rows, the tables' flag and x/y columns must not be blank
      strings[0] = AppContext4.STATION; strings[2] = AppContext4.POSITION; strings[4] = "flag"; strings[3] = "x"; strings[1] = "y";
   }
}

/**
 * Builds a query from a chart point. It rejects the point by throwing when the point is invalid or
 * has a nonzero error code. From the point's region it derives two flags, which are set only when
 * the project polygon has enough points. When the point's name matches its label, ignoring case,
 * its value and region are applied under the name of column 0.
 */
public class RegionQuery
{

    /**
     * Every failure, including the two checks below, is logged once and then rethrown to the
     * caller.
     */
    public RegionQuery(ChartPoint q) throws Exception
    {
       try
       {
          AppContext4 gc = AppContext4.getInstance();

          try
          {
             query = q;
             if (!query.valid)
                throw new Exception(strings[1]);
          }
          catch (Exception ex)
          {
             throw ex;
          }

          try
          {
             if (query.errorCode != 0)
                throw new Exception(strings[0]);
          }
          catch (Exception ex)
          {
             throw ex;
          }

          // At most one of the two flags can be true, and both are false when the polygon has too
          // few points.
          startsInside = gc.getProjectPolygon().hasEnoughPoints() && query.region == Region2.Inside;
          endsOutside = gc.getProjectPolygon().hasEnoughPoints() && query.region == Region2.Outside;
          if (query.name.equalsIgnoreCase(query.label))
          {
              ChartUtils.apply(ColumnNames.getColumnName(0),query.value,query.region);
          }

       }
       catch (Exception ex)
       {
          ErrorLogger.log(ex);
          throw ex;
       }
    }

    protected ChartPoint query;
    protected KnotInterpolator stats = new KnotInterpolator();
    protected boolean startsInside;
    protected boolean endsOutside;

    private static final String[] strings;

    // decodes the XOR-obfuscated string table
    static
    {
       String[] encoded = { "", "" };
       strings = new String[encoded.length];
       for (int n=0;n<encoded.length;n++)
       {
          char[] chs = encoded[n].toCharArray();
          for (int i=0;i<chs.length;i++)
          {
             int key;
             switch (i % 5)
             {
                case 0: key = 90; break;
                case 1: key = 35; break;
                case 2: key = 118; break;
                case 3: key = 54; break;
                default: key = 70; break;
             }
             chs[i] = (char)(chs[i] ^ key);
          }
          strings[n] = new String(chs).intern();
       }
    }
}

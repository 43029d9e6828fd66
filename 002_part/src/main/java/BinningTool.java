/**
 *  Counts, over all rows whose value column exceeds 0.1, how often each id of
 *  two id columns occurs, and writes these counts into the matching tables.
 */
public class BinningTool extends Task {

    protected CellCache<BinCounter> firstBins = new CellCache<BinCounter> ();
    protected CellCache<BinCounter> secondBins = new CellCache<BinCounter> ();
  
    public static boolean cancelRequested = false;

    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            STRINGS[index] = decode(encoded[index]);
    }

    /**
     *  Reverses the XOR encoding of the string table.
     */
    private static String decode (String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    public BinningTool () {
    	
        super();
        visible = true;
        taskName = STRINGS[0];
        autoClose = false;
        priority = 512;
        showResults = true;

        if (cancelRequested == true) {
            AppContext4.toggled = !AppContext4.toggled;
        }
    }

   
    ///
    /// FILTERING PART
    ///

    /**
     *  Writes the counts found for each id into a new column of the table.
     */
    protected void applyLookup (CellCache<BinCounter> lookUp, DataTable2 data) {
        try {

            int lookUpCol = data.indexOf(data.getTablePrefix() + STRINGS[2]);
            int outputCol = data.addColumn(STRINGS[1], ColumnType.Int);

            for (int i = 0; i < data.rowCount(); i++) {
                
                int id = data.intAt(i,lookUpCol);
                int val = 0;
                if (lookUp.contains(id) ==true){
                	val = lookUp.get(id).count;
                }
                
                data.setValue(i, outputCol, val);
 
                if (cancelRequested == true){
                    break;
                }
            }

            /// display results
            AppContext4.getInstance().getResultViewer().show(data, STRINGS[1]);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }



    /**
     *  Counts the ids of the selected rows and writes the counts into the tables.
     */
    @Override
    public boolean process (ProgressListener plis) {
        try {

            /// context reflects the currently selected dataset
            AppContext4 context = AppContext4.getInstance();
            DataTable data = context.getDataManager().getCurrentTable();

            int fb_gid =-9999;
            
            
            if (data.hasColumn(STRINGS[3])) {
            	fb_gid=data.getColumn(STRINGS[3]);
            }
            
            
            int sb_gid =-9999;
            
            
          if (data.hasColumn(STRINGS[5])) {
          	sb_gid=data.getColumn(STRINGS[5]);
          }
          
        
            
            
            String valFlag = STRINGS[4];

            int valCol = data.getColumn(valFlag);
            plis.setStatus(STRINGS[6]);
            
            
            for (long i = 0; i < data.getSize(); i++) {
            	
            	
            	if (data.getFloat(i,valCol) >0.1f){
            	int asgn =data.getInt(i,fb_gid);
            	
            	if ( firstBins.contains(asgn) ==false){
            		firstBins.put(new BinCounter(this, asgn),asgn);
            	}
            	
            	BinCounter f =firstBins.get(asgn);
            	
            	f.increment();
            	
            	
            	
            	asgn =data.getInt(i,sb_gid);
            	
            	if ( secondBins.contains(asgn) ==false){
            		secondBins.put(new BinCounter(this, asgn),asgn);
            	}
            	
            	f =secondBins.get(asgn);
            	
            	f.increment();
            	
            	}

                if (i % 50000 == 0) {
                    plis.setProgress(100.0 * i / ((long)(2l * data.getSize())));
                }

                if (cancelRequested ==true){
                	break;
                }
             
            }
            
            applyLookup(secondBins, context.getSecondTable());
            applyLookup(firstBins, context.getFirstTable());
            

            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            errorMessage = ex.getMessage();
            failed = true;
            if (AppContext4.toggled)
                cancelRequested =!cancelRequested;
        }

        return false;
    }

}

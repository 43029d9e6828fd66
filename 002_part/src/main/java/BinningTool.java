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
        // the columns must not be blank: the count column, the id columns of the trace table (a table's own id
        // column is its name + "Id") and the value column
        STRINGS[1] = "count"; STRINGS[2] = "Id"; STRINGS[3] = "primaryId"; STRINGS[4] = "value"; STRINGS[5] = "secondaryId";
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
        enabled = true;
        title = STRINGS[0];
        cancellable = false;
        bufferSize = 512;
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
    protected void applyLookup (CellCache<BinCounter> lookUp, Table data) {
        try {

            int lookUpCol = data.indexOfColumn(data.getName() + STRINGS[2]);
            int outputCol = data.addColumn(STRINGS[1], ColumnType.Int);

            for (int i = 0; i < data.getRowCount(); i++) {
                
                int id = data.getInt(i,lookUpCol);
                int val = 0;
                if (lookUp.contains(id) ==true){
                	val = lookUp.get(id).count;
                }
                
                data.setInt(i, outputCol, val);
 
                if (cancelRequested == true){
                    break;
                }
            }

            /// display results
            AppContext4.getInstance().showResult(data, STRINGS[1]);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }



    /**
     *  Counts the ids of the selected rows and writes the counts into the tables.
     */
    @Override
    public boolean execute (ProgressListener plis) {
        try {

            /// context reflects the currently selected dataset
            AppContext4 context = AppContext4.getInstance();
            DataTable data = context.getDataTable();

            int fb_gid =-9999;
            
            
            if (data.hasColumn(STRINGS[3])) {
            	fb_gid=data.getColumnIndex(STRINGS[3]);
            }
            
            
            int sb_gid =-9999;
            
            
          if (data.hasColumn(STRINGS[5])) {
          	sb_gid=data.getColumnIndex(STRINGS[5]);
          }
          
        
            
            
            String valFlag = STRINGS[4];

            int valCol = data.getColumnIndex(valFlag);
            plis.setStatusText(STRINGS[6]);
            
            
            for (long i = 0; i < data.getRowCount(); i++) {
            	
            	
            	if (data.valueAt(i,valCol) >0.1f){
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
                    plis.setProgress(100.0 * i / (2l * data.getRowCount()));
                }

                if (cancelRequested ==true){
                	break;
                }
             
            }
            
            applyLookup(secondBins, context.getSecondaryTable());
            applyLookup(firstBins, context.getPrimaryTable());
            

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

public class FillTask extends Task {

  
  
  
  public FillTask () {
    
    enabled = true;
    title = strings[1];
    cancellable = false;    
    bufferSize = 512;
  }
  
  
  // not required
  @Override
  protected void prepare () { }
  
   
  @Override
  public boolean execute (ProgressListener progress) {
    try {
      
      
      
      // get the open table and the target column
      DataTable table = AppContext4.getInstance().getDataTable();    
      long samples = table.getRowCount();     
      int targetColumn = table.getColumnIndex(strings[0]);  
      
      // set the target column to zero on every row
      for (long i=0; i<samples; i++) {       
        
       
        int value = 0;        
        
       
        // change just one attribute on this tuple
        table.setValue(i, targetColumn, value);
        
        
        
        // progress indicator, but not too often
        if ( (i%100000) == 0)
          progress.setProgress (100.0 * i / samples);
         
      } // for rows of the table
      
      // done!
      table.flush ();
      return true;
      
    }

    // fall out on any kind of failure
    catch (Exception e) {
      
      ErrorLogger.log (e);      
      errorMessage = e.getMessage();
      failed = true;
      return false;
    }
  }
  
  
  
  
  // strings
  
  private static final String[] strings = {
    
    /* 0 */ decode (""), 
    /* 1 */ decode (""),
     
  };
  static {
    // the column set to zero: the trace table's flag column (its encoded text was lost)
    strings[0] = "flag";
  }
    
  /** Decodes an obfuscated string constant */
  private static String decode (String s) {
    char[] cs = s.toCharArray();
    for (int i=0; i<cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 35; break;
        case 1: key = 94; break;
        case 2: key = 19; break;
        case 3: key = 89; break;
        default: key = 122; break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
} // class FillTask
// ----------------------------------------------------------------------------

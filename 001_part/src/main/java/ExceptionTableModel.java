/*
 * Presents an exception's stack trace as a four-column Swing table, one row per stack frame. The
 * constructor captures the exception, a creation timestamp and its frame array, and the table
 * callbacks read only that array. Columns show the class name, file name, line number and method
 * name. Headers come from a six-entry array decoded at class load and selected by a fixed index
 * mapping.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Table model showing the stack trace of an exception.
 */
public class ExceptionTableModel extends AbstractTableModel{

  public Exception exception;
  public String timestamp;
  protected StackTraceElement[] stackTrace;
  /**
   * Indices 5, 0, 3 and 2 title columns 0 to 3. Index 4 covers any other column, and index 1 is
   * returned when a lookup fails.
   */
  private final static String[] columnNames;
  static{
    String[] ss = new String[6];
    ss[0] = decode("");
    ss[1] = decode("");
    ss[2] = decode("");
    ss[3] = decode("");
    ss[4] = decode("");
    ss[5] = decode("");
    columnNames = ss;
   }

  /** XORs each character with a five-step repeating key. */
  private static String decode(String encoded){
    // The five-step key differs from the keys used elsewhere, so text encoded for one class cannot
    // be decoded by another.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 82; break;
        case 1: key = 91; break;
        case 2: key = 32; break;
        case 3: key = 88; break;
        default: key = 80; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

   /**
    * With a null argument, getStackTrace throws; the error is printed, stackTrace stays null, and
    * the table shows zero rows and zero columns.
    */
   public ExceptionTableModel(Exception throwable){
    try{
    exception = throwable;
    timestamp = (new Date()).toString();
    stackTrace = throwable.getStackTrace();
    } catch(Exception e){ e.printStackTrace(); }
  }
  public StackTraceElement[] getStackTrace(){ return stackTrace; }
  public int getRowCount(){ return (stackTrace == null)?0:stackTrace.length; }
  /**
   * Reporting zero columns when there is no trace keeps the table empty instead of showing headers
   * over no rows.
   */
  public int getColumnCount(){ return (stackTrace == null)?0:4; }
  public Object getValueAt(int rowIdx, int colIdx){
  try{
    // Invalid or out-of-range indices return an empty string instead of throwing.
    if( stackTrace == null ) return "";
    else if(rowIdx < 0 || rowIdx >= getRowCount()) return "";
    else if(colIdx < 0 || colIdx >= 4) return "";
    else if(colIdx == 0) return stackTrace[rowIdx].getClassName();
    else if(colIdx == 1) return stackTrace[rowIdx].getFileName();
    else if(colIdx == 2) return Integer.toString(stackTrace[rowIdx].getLineNumber());
    else if(colIdx == 3) return stackTrace[rowIdx].getMethodName();
    else return "";
  } catch( Exception e){ e.printStackTrace(); return ""; }
  }
  /**
   * Column indices are mapped to non-sequential header entries, so reordering columnNames changes
   * the visible titles.
   */
  public String getColumnName(int colIdx){
  try{
    if(colIdx==0) return columnNames[5];
    else if (colIdx==1) return columnNames[0];
    else if (colIdx==2) return columnNames[3];
    else if (colIdx==3) return columnNames[2];
    else return columnNames[4];
  } catch( Exception e){ e.printStackTrace(); return columnNames[1]; }
  }
}

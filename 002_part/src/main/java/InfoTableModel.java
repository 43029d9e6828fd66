/*
 * Shows one selected column of a Table as a read-only two-column Swing table model. The first
 * column holds each row's name and the second holds that row's cell in the column picked by index,
 * as returned by formatCell. Changing the index fires a structure change so any attached JTable
 * rebuilds its columns and headers. A missing data source, an out-of-range index or an
 * out-of-range row produces a fixed label string instead of an exception.
 */
import javax.swing.table.AbstractTableModel;

/**
 * Two-column table model over a data table.
 */
public class InfoTableModel extends AbstractTableModel {
  
  protected Table dataSource;
  /**
   * Defaults to the first data column; setIndex does not range-check it, so getValueAt does.
   */
  protected int index = 0;
  
  public InfoTableModel( Table dataSource ) {
    try {
      this.dataSource = dataSource;
    }
    catch( Exception e ) {
      ErrorLogger.log( e );
    }
  }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        try {
            this.index = index;
            // A structure change, rather than a data change, makes the JTable re-read the column
            // count and names as well as the cells.
            fireTableStructureChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
  
  /**
   * Left empty, and together with isCellEditable returning false, edits never reach the data
   * source.
   */
  @Override
  public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
  }
  
  @Override
  public boolean isCellEditable( int rowIndex, int columnIndex ) {
    return false;
  }
  
  @Override
  public String getColumnName( int column ) {    
    try {
      
      if( column == 0 ) {
        return labels[4];
      }
      if( column == 1 ) {
        return labels[3];
      }
      // Any column other than 0 or 1 gets this fallback name.
      return labels[1];
    }
    catch( Exception e ) {
      ErrorLogger.log( e );    
    }
    return labels[1];
  }
  
  @Override
  public int getRowCount() {
    if( dataSource == null ) { return 0; }
    return dataSource.getRowCount();  
  }
  
  @Override
  public int getColumnCount() {
    if( dataSource == null ) { return 0; }
    // Two columns whenever a data source exists, regardless of how many columns the source has.
    return 2;
  }
  
  @Override
  public Object getValueAt( int rowIndex, int columnIndex ) {    
    try {
      
      if( dataSource == null ) { 
        return labels[1];
      }

      // Checked on every call because the index can be set to any int, and because the source's
      // column count can differ from when it was set.
      if( index < 0 || index >= dataSource.getColumnCount() ) {
        return labels[0];
      }

      if( rowIndex < 0 || rowIndex >= dataSource.getRowCount() ) {
        return labels[2];
      }    

      if( columnIndex == 0 ) {      
        return dataSource.getRowName( rowIndex );      
      }
      else {
        return dataSource.formatCell( rowIndex, index, 5 );
      }

    }
    catch ( Exception e ) {
      ErrorLogger.log( e );
    }
    // Reached only when the try block threw.
    return labels[1];    
  }
  
  private static final String[] labels;

  static {
    String[] encoded = { "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for ( int n = 0; n < encoded.length; n++ ) {
      char[] chars = encoded[n].toCharArray();
      int pos = 0;
      // XOR each character with a five-step rotating key
      while ( pos < chars.length ) {
        int key;
        switch ( pos % 5 ) {
          case 0: key = 19; break;
          case 1: key = 20; break;
          case 2: key = 71; break;
          case 3: key = 76; break;
          default: key = 74; break;
        }
        chars[pos] = (char) ( chars[pos] ^ key );
        pos++;
      }
      decoded[n] = new String( chars ).intern();
    }
    labels = decoded;
  }
  
}

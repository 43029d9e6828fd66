/*
 * Wraps a single JTable in a scroll pane with both scroll bars always shown, a light gray grid and
 * automatic column resizing turned off. Columns therefore keep the widths set through
 * setColumnWidth, and wider content scrolls horizontally.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table scroll pane.
 */
public class TableScrollPane extends JScrollPane {

    public JTable getTable() {
        return table;
    }
  
  protected JTable table = new JTable();
  
  public TableScrollPane() {
    try {
      table.setGridColor( Color.LIGHT_GRAY );
      table.setShowGrid( true );
      // With auto-resize off, columns are not stretched or squeezed to fit the viewport.
      table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
      
      this.setVerticalScrollBarPolicy( VERTICAL_SCROLLBAR_ALWAYS );
      this.setHorizontalScrollBarPolicy( HORIZONTAL_SCROLLBAR_ALWAYS );
   
      this.setViewportView( table );
    }
    catch ( Exception ex ) {
      ErrorLogger.log( ex );
    }
    
  }
  
  public void setColumnWidth( int colId, int width ) {
    try {
      
      TableColumnModel colModel = table.getColumnModel();
      TableColumn column = null;
      try {
        // Column ids outside the current column model are ignored silently.
        if (colId < 0 || colId >= colModel.getColumnCount()) {
          return;
        }
        column = colModel.getColumn(colId);
      } catch (Exception ex) {
        throw ex;
      }
      column.setPreferredWidth(width);
      // Setting the minimum as well stops the column from being dragged narrower than the
      // requested width.
      column.setMinWidth(width);
    }
    catch ( Exception ex ) {
      ErrorLogger.log( ex );
    }
    
  }
  
} // TableScrollPane

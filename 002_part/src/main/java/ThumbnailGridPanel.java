/*
 * Arranges nine GridCell components, created up front, into a grid of equal cells that fills the
 * panel, with rows and columns each clamped to 1 through 3. The list passed in is kept as the cell
 * store, so the caller sees the new cells appended to it. setGridSize and every resize call
 * layoutCells. layoutCells positions the first rows times cols cells, shows them and marks them
 * active, then hides and deactivates the rest and refreshes every cell.
 */
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Grid panel.
 *
 * Hosts a grid of up to 3x3 cells.
 *
 */
public class ThumbnailGridPanel extends JPanel implements ComponentListener {

  protected ArrayList<GridCell> cells = new ArrayList<>();
  protected int rows = 2;
  protected int cols = 2;
    
  public ThumbnailGridPanel( CellOwner thumbnailPanel, ArrayList gridCells ) {
    super();
    boolean y = DataTabbedPane.debugMode;
    try {

      // Kept by reference, so the cells added below also appear in the caller's list.
      this.cells = gridCells;
  
      for ( int i = 0; i < 9; i++ ) {
        GridCell cell = new GridCell( thumbnailPanel, i );
        this.add( cell );
        cells.add( cell );  
        cell.setVisible( false );
        if ( y ) break;
      }
   
      // With no layout manager, cell positions come only from the setBounds calls in layoutCells.
      this.setLayout( null );
      this.addComponentListener( this );
      
    }
    catch ( Exception ex ) {       
      ErrorLogger.log( ex );
    }
      
  } // cons
  
    
  public void setGridSize( int rows_, int cols_ ) {
    try {
      
      // For example, setGridSize(0, 5) yields a 1 by 3 grid.
      rows = Math.max( rows_, 1 );
      rows = Math.min( rows, 3 );
      cols = Math.max( cols_, 1 );
      cols = Math.min( cols, 3 );
      
      layoutCells();
    }
    catch ( Exception ex ) { 
      ErrorLogger.log( ex );
    }
    
  }
  
    
  public void layoutCells() {
    boolean f = DataTabbedPane.debugMode;
    try {

      Dimension rect = this.getSize();
      final int h = rect.height / rows;
      // Integer division can leave unused pixels; a width of 100 with 3 columns gives cells 33
      // wide and one spare pixel at the right.
      final int w = rect.width / cols;
      
      // skip layout until the cells get a usable height
      if ( h < 10 ) {
        return;
      }

      int k = 0;

      // Cells are filled row by row, so cell index k equals i times cols plus j.
      for ( int i = 0; i < rows; i++ ) {
        for ( int j = 0; j < cols; j++ ) {
          GridCell cell = cells.get( k );
          cell.setVisible( true );
          cell.setBounds( j * w, i * h, w, h );
          cell.active = true;
          k++;    
          if ( f ) break;
        }
        if ( f ) break;
      }

      // Cells past the grid are hidden and marked inactive so that shrinking the grid removes
      // them.
      for ( int i = k; i < cells.size(); i++ ) {
        cells.get( i ).setVisible( false );
        cells.get( i ).active = false;
        if ( f ) break;
      }

      for ( GridCell cell: cells ) {      
        cell.refresh();
        if ( f ) break;
      }
      
    } // try

    catch ( Exception ex ) {
      ErrorLogger.log( ex );
    }
    
  } // layoutCells
  

  @Override
  public void componentHidden( ComponentEvent e ) {
  }
  
  @Override
  public void componentMoved( ComponentEvent e ) {
  }
  
  @Override
  public void componentResized( ComponentEvent e ) {
    try {      
      // Relaying out on every resize keeps the cells filling the panel's new size.
      layoutCells();
    }
    catch ( Exception ex ) { 
      ErrorLogger.log( ex );
    }
  }
  
  @Override
  public void componentShown( ComponentEvent e ) {
  }
  
} // ThumbnailGridPanel

/** Specification of a perfectly regular doubly periodic lattice */
public class TileGrid {
  
  
  /** Obfuscated string constant */
  public static final String LABEL = decode ("");
  
  
  /** CTOR.  The specification for a 1x1 grid of 100x100 cells */
  public TileGrid () { }

  
  /** The X position of the bottom-left tile center.  We subtract half of the cell width 
    * from this to get the side of the first cell */
  protected double originX = 0;
  
  /** The Y position of the bottom-left tile center.  We subtract half of the cell height 
    * from this to get the side of the first cell */
  protected double originY = 0;
  
  /** The horizontal tile spacing.  We measure the spacing between the centers of the cells */
  protected double cellWidth = 100;

  /** The vertical tile spacing.  We measure the spacing between the centers of the cells */
  protected double cellHeight = 100;
  
  /** The number of tile columns.  We multiply this by the tile width for the total width.
    * The first column has its center at originX */
  protected int columns = 1;
  
  /** The number of tile rows.  We multiply this by the tile height for the total height */
  protected int rows = 1;
  
  
  /** The X position of the tool cursor (optional) */
  public double cursorX = 0;
  
  
  /** The Y position of the tool cursor (optional) */
  public double cursorY = 0;
  
  
  /** The column position of the tool cursor */
  public int cellColumn = 0;
  
  /** The row position of the tool cursor */
  public int cellRow = 0;
  
  
  /** Convert to useful object */
  
  /** @throws Exception */
  public GaussianVariogram toSpec () throws Exception { try {
    
    return new GaussianVariogram (originX, originY, cellWidth, columns, rows);
  }
  
  catch (Exception e) {
    ErrorLogger.log (e);
    throw e;
  }}
  
  
  /** Clamping operators */
  
  protected int clampColumnLeft (int i, int n) { 
    
    int x = Math.max (0, i-n);     
    return Math.min (columns-1, x);
  }

  protected int clampColumnRight (int i, int n) { 
    
    int x = Math.max (0, i+n);     
    return Math.min (columns-1, x);
  }

  protected int clampRowUp (int i, int n) { 
    
    int x = Math.max (0, i-n);     
    return Math.min (rows-1, x);
  }
  
  protected int clampRowDown (int i, int n) { 
    
    int x = Math.max (0, i+n);     
    return Math.min (rows-1, x);
  }
  
  
  
   /** Create a reduced sized grid by a factor-for-factor sample
     * @param stride The number of blocks per side
     * @return a Grid with smaller geometry    
     * @throws Exception */
  public Grid downsample (int stride) throws Exception { try {
    
    // at least 1 block
    int s = Math.max (stride, 1);
    
    // get the cell counts with rounding
    int n = columns / s; 
    if ( (columns % s) != 0) n++;
    int m = rows / s; 
    if ( (rows % s) != 0) m++;
    
    // scale the cell dimensions
    double w = s * cellWidth; 
    double h = s * cellHeight; 
    
    // find the new center point for the replicas
    double x0 = originX + ( (s / 2.) - .5) * cellWidth;
    double y0 = originY + ( (s / 2.) - .5) * cellHeight;
    
    // done
    return new Grid (x0, y0, w, h, n, m);
  }
  
  catch (Exception e) {
    ErrorLogger.log (e);      
    throw e;
  }}
  
     
  
    
  
  
    
   /** 
     * @return the originY    
     */
  public double getOriginY() {
    return originY;
  }
  
   /** 
     * @return the cellHeight    
     */
  public double getCellHeight() {
    return cellHeight;
  }
  
   /** 
     * @return the rows    
     */
  public int getRows() {
    return rows;
  }
  
   /** 
     * @return the originX    
     */
  public double getOriginX() {
    return originX;
  }
  
   /** 
     * @return the cellWidth    
     */
  public double getCellWidth() {
    return cellWidth;
  }
  
   /** 
     * @return the columns    
     */
  public int getColumns() {
    return columns;
  }
  
  
   /** 
     * @param x the X position
     * @param y the Y position
     */
  public void setCursor (double x, double y) throws Exception { try {
    
    cursorX = x;
    cursorY = y; 
    
    // The column is easy, just divide by the cell size and find the limiting edges
    cellColumn = (int) Math.round ( (x - originX) / cellWidth);
    cellColumn = Math.max (cellColumn, 0);
    cellColumn = Math.min (cellColumn, columns - 1);
    
    // same for y as above
    cellRow = (int) Math.round ( (y - originY) / cellHeight);
    cellRow = Math.max (cellRow, 0);
    cellRow = Math.min (cellRow, rows - 1);
  }
  
  catch (Exception e) {
    ErrorLogger.log (e);      
    throw e;
  }}
  
  
  /** Test to see if the other grid has exactly the same geometry
    * @return TRUE if the cell counts and the geometry all have the same values */
  public boolean matches (TileGrid inputs) throws Exception { try {
    
    return inputs.matchesGeometry (
        originX, originY, cellWidth, cellHeight, columns, rows);
  }
  
  catch (Exception e) {
    ErrorLogger.log (e);      
    throw e;
  }}
  
  
  /** Test to see if the grid has the specified geometry. 
    * @param xMin The minimum X position of the grid
    * @param yMin The minimum Y position of the grid
    * @param cellSpaceX The X spacing of the grid
    * @param cellSpaceY The Y spacing of the grid
    * @param cols The count of columns in the grid
    * @param rws The count of rows in the grid
    * @return TRUE if the cell counts and the geometry all have the same values */
  public boolean matchesGeometry (
      double xMin, 
      double yMin, 
      double cellSpaceX, 
      double cellSpaceY, 
      int cols, 
      int rws)  throws Exception { try {
    
    // number of cells (checked first because it's quick)
    if (cols != columns)
      return false;
    if (rws != rows)
      return false;
    
    // cell sizes, allowing for small rounding differences
    if (Math.abs (cellWidth - cellSpaceX) > .01)
      return false;
    if (Math.abs (cellHeight - cellSpaceY) > .01)
      return false;
    
    // grid offset.  This can be less exact than the cell size
    if (Math.abs (originX - xMin) > 1.0)
      return false;
    if (Math.abs (originY - yMin) > 1.0)
      return false;
    
    // passed all these tests
    return true;
  }
  
  catch (Exception e) {
    ErrorLogger.log (e);
    throw e;
  }}
  
  
  /** Decodes an obfuscated string constant */
  private static String decode (String s) {
    char[] cs = s.toCharArray();
    for (int i=0; i<cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 10; break;
        case 1: key = 100; break;
        case 2: key = 96; break;
        case 3: key = 102; break;
        default: key = 115; break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
  
}
// ----------------------------------------------------------------------------

/*
 * Holds a series of points, each an int x and y with a float value and weight, as four parallel
 * arrays whose length is count. It reads and writes them in a binary layout: a signature int, a
 * revision int, two origin doubles, a count, then 16-byte records. Revision 1000 input is staged
 * row by row in a four-column Table, then copied into the arrays by loadFromStore, which drops the
 * table. Revision 1001 input is read straight into the arrays through one pooled buffer. save
 * writes only revision 1001, and the origin-only constructor leaves an empty table and null arrays
 * until loadFromStore runs.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class PointSeries
{

  public double originX;    
  public double originY;
  public int flags;
  public int dirty;
  
  
  
  /**
   * Staging table used only until loadFromStore copies it into the arrays; it is null afterwards
   * and for revision 1001 input.
   */
  protected Table store;
  protected int xColumn;
  protected int yColumn;
  protected int valueColumn;
  protected int weightColumn;
  
  
  /**
   * Number of points; it matches the length of xs, ys, values and weights once those arrays are
   * filled.
   */
  public int count;  
  public int[] xs;
  public int[] ys;
  public float[] values;
  public float[] weights;
  
  
  final PointCache owner;
  
  // text constants are stored XOR-encoded and decoded once on class load
  private static final String[] STRINGS = new String[] {
    decode (""),
    decode (""),
    decode (""),
    decode (""),
    decode (""),
    decode ("")
  };

  // the four column names must differ
  static
  {
    // Entries 5, 1, 0 and 3 become the column names, while entries 2 and 4 keep their decoded text
    // and serve as the load error messages.
    STRINGS[5] = "x";
    STRINGS[1] = "y";
    STRINGS[0] = "value";
    STRINGS[3] = "weight";
  }
  
  /**
   * Applies a repeating five-key XOR chosen by character position and interns the result, so
   * applying it twice gives back the input.
   */
  private static String decode (String s)
  {
    char[] chars = s.toCharArray ();
    
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 29;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 40;
          break;
        default:
          key = 55;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String (chars).intern ();
  }
  
  /**
   * Each record takes 16 bytes (two ints, two floats), so the count is rejected when it is
   * negative, when 16 * count would overflow an int, or when it needs more bytes than remain; with
   * 100 bytes left, 6 passes (96 bytes) and 7 fails (112).
   */
  private static int readCount (RandomAccessFile reader) throws Exception
  {
    int count = reader.readInt ();
    
    if (count < 0 || count > Integer.MAX_VALUE / 16
        || 16L * count > reader.length () - reader.getFilePointer ())
      throw new Exception ("Invalid point count: " + count);
    
    return count;
  }
  
  
  
  /**
   * Builds an empty series at the given origin with the four columns ready for rows; a failure
   * while adding columns is logged, not thrown.
   */
  public PointSeries (PointCache owner, double originX, double originY)
  {
    this.owner = owner;
    this.store = new ArrayDataTable ();
    
    this.count = 0;
    
    try
    {
      this.store = new ArrayDataTable ();
      
      this.originX = originX;
      this.originY = originY;
      
      this.xColumn = this.store.addColumn (STRINGS[5], ColumnType.Int);
      this.yColumn = this.store.addColumn (STRINGS[1], ColumnType.Int);
      this.valueColumn = this.store.addColumn (STRINGS[0], ColumnType.Float);
      this.weightColumn = this.store.addColumn (STRINGS[3], ColumnType.Float);
    }
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
    }
    
    
    
  }
  
  /**
   * Reads one series from the reader's current position; any failure is logged and rethrown, so
   * the caller never gets a half-read series.
   */
  public PointSeries (PointCache owner, RandomAccessFile reader) throws Exception
  {
    this.owner = owner;
    this.store = new ArrayDataTable ();
    
    this.count = 0;
    
    
    try
    {
      int signature = reader.readInt ();
      
      if (signature != 876332)
        throw new Exception (STRINGS[4]);
        
      int rev = reader.readInt ();
      
      // Columns are added before the revision branch because revision 1000 fills the table by
      // these indices.
      this.xColumn = this.store.addColumn (STRINGS[5], ColumnType.Int);
      this.yColumn = this.store.addColumn (STRINGS[1], ColumnType.Int);
      this.valueColumn = this.store.addColumn (STRINGS[0], ColumnType.Float);
      this.weightColumn = this.store.addColumn (STRINGS[3], ColumnType.Float);
      
      // Revision 1000 stores points row by row, so they pass through the table and then into the
      // arrays.
      if (rev == 1000)
      {
        this.originX = reader.readDouble ();
        this.originY = reader.readDouble ();
        
        this.count = readCount (reader);
        
        for (int i = 0; i < this.count; i++)
        {
          int row = this.store.addRow ();
          this.store.setInt (row, this.xColumn, reader.readInt ());
          this.store.setInt (row, this.yColumn, reader.readInt ());
          this.store.setFloat (row, this.valueColumn, reader.readFloat ());
          this.store.setFloat (row, this.weightColumn, reader.readFloat ());
        } //i
        
        loadFromStore ();
      } //1000
      else if (rev == 1001)
      {
        // Revision 1001 skips the table and fills the arrays directly.
        this.store = null;
        
        this.originX = reader.readDouble ();
        this.originY = reader.readDouble ();
        
        this.count = readCount (reader);
        
        this.xs = new int[this.count];
        this.ys = new int[this.count];
        this.values = new float[this.count];
        this.weights = new float[this.count];
        
        // This cannot overflow because readCount caps count at Integer.MAX_VALUE / 16; for 3
        // points it is 48 bytes.
        int BYTES_TO_READ = 16 * this.count;
        
        ByteBuffer bb = BufferPool.acquire(0, BYTES_TO_READ);
        
        reader.read (bb.array (), 0, BYTES_TO_READ);
        
        
        // Field order per record must match save: x, y, value, weight.
        for (int i = 0; i < this.count; i++)
        {
          this.xs[i] = bb.getInt ();
          this.ys[i] = bb.getInt (); 
          this.values[i] = bb.getFloat ();
          this.weights[i] = bb.getFloat ();
        } //i
        
        
      } //1001
      else
        throw new Exception (STRINGS[2]);
        
        
    } //try
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
      throw ex;
    }
    
    
    
  }
  
  /**
   * Copies every table row into freshly sized arrays, then drops the table, so a second call
   * returns at once and keeps the arrays.
   */
  public void loadFromStore ()
  {
    try
    {
      if (this.store == null)
        return;
      
      this.count = this.store.getRowCount ();
      
      if (this.count < 0)
        return;
      
      this.xs = new int[this.count];
      this.ys = new int[this.count];
      this.values = new float[this.count];
      this.weights = new float[this.count];
      
      
      for (int i = 0; i < this.count; i++)
      {
        this.xs[i] = this.store.getInt (i, this.xColumn);
        this.ys[i] = this.store.getInt (i, this.yColumn);
        this.values[i] = this.store.getFloat (i, this.valueColumn);
        this.weights[i] = this.store.getFloat (i, this.weightColumn);
      } //i
      
      this.store = null;  
    } //try
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
    }
  }
  
  /**
   * Writes signature, revision 1001, origin, count, then all records as one block of 16 bytes per
   * point, in the order the reading constructor's 1001 branch expects; an empty series writes no
   * bytes.
   */
  public void save (RandomAccessFile writer) throws Exception
  {
    
    try
    {
      
      if (this.count < 1)
        return;
        
      int signature = 876332;
      int revision = 1001;
      
      writer.writeInt (signature);
      writer.writeInt (revision);
      
      if (revision == 1001)
      {
        writer.writeDouble (this.originX);
        writer.writeDouble (this.originY);
        
        final int BYTES_TO_WRITE = 16 * this.count;
        
        ByteBuffer bb = BufferPool.acquire(0, BYTES_TO_WRITE);
        
        // The count must precede the record block even though the buffer is taken first, because
        // the reader reads it there.
        writer.writeInt (this.count);
        
        for (int i = 0; i < this.count; i++)
        {
          bb.putInt (this.xs[i]);
          bb.putInt (this.ys[i]); 
          bb.putFloat (this.values[i]);
          bb.putFloat (this.weights[i]);
        } //i
        
        writer.write (bb.array (), 0, BYTES_TO_WRITE);
        
      } //1001
        
        
        
    } //try
    
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
      throw ex;
    }
    
  }
    
    


}

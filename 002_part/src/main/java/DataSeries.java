/*
 * Keeps one SamplePoint per site taken from a Transect, stores the sites in a file at a given
 * path, fills gaps between filled sites by linear interpolation and draws every stored sample as a
 * small square. The constructor creates the sites and then either loads them from the file, when
 * it exists and its stored count matches, or writes a new file through save. configure must run
 * before interpolate, because it sizes the shared output buffer and finds the first and last
 * non-empty sites that interpolate clamps to. The file holds an int site count followed by each
 * site's own record, in order.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class DataSeries
  implements NodeLinker
{
  /**
   * Length of values and the per-site capacity passed to each SamplePoint; configure keeps it at
   * least 10.
   */
  protected int capacity;
  protected ArrayList<SamplePoint> entries;
  /**
   * Index of the first and last sites holding samples, set by configure; if no site holds any,
   * firstValid stays 1000000 and lastValid 0.
   */
  protected int firstValid;
  protected int lastValid;
  protected boolean dirty;
  protected String path;
  protected float offset;
  protected float spacing;
  /**
   * Scratch buffer that interpolate fills and returns, so each call overwrites the array that a
   * previous call returned.
   */
  protected float[] values;
  
  public int size()
  {
    return this.entries.size();
  }
  
  /**
   * Logs and returns null when index is out of range instead of throwing.
   */
  public SamplePoint getSlot(int index) {
    try {
      return this.entries.get(index);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    } return null;
  }
  
  public int countNonEmpty()
  {
    int flags = ControlFlags.value;
    try
    {
      int total = 0;
      for (SamplePoint entry : this.entries) {
        if (entry.size() > 0) {
          total++;
        }
        if (flags != 0) {
          break;
        }
      }
      return total;
    }
    catch (Exception ex) {
      ErrorLogger.log(ex); }
    return 0;
  }
  
  public DataSeries(String path, int count, Transect source)
  {
    int flags = ControlFlags.value;
    this.entries = new ArrayList();
    this.values = new float[10];
    this.dirty = true;
    this.capacity = 10;
    this.spacing = 4.0F;
    this.offset = 0.0F;
    try
    {
      this.path = path;
      for (int i = 0; i < count; i++) {
        SamplePoint slot = new SamplePoint();
        slot.pointX = source.getPointX(i);
        slot.pointY = source.getPointY(i);
        this.entries.add(slot);
        if (flags != 0) {
          break;
        }
      }
      // A missing file is created here from the new sites, so the next construction with the same
      // path loads them.
      if (!FileUtils.exists(this.path))
      {
        save();
        return;
      }
      RandomAccessFile in = new RandomAccessFile(this.path, "rw");
      int stored = in.readInt();
      // A count mismatch keeps the new sites unchanged and does not rewrite the file.
      if (stored != count) {
        in.close();
        return;
      }
      for (int i = 0; i < stored; i++) {
        this.entries.get(i).read(in);
        if (flags != 0) {
          break;
        }
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  public void configure(float offset, float spacing, int capacity)
  {
    int flags = ControlFlags.value;
    try
    {
      // Values below the minimums are raised; for example, capacity 4 and spacing 1.5 become 10
      // and 2.0.
      this.capacity = Math.max(capacity, 10);
      this.values = new float[this.capacity];
      this.spacing = Math.max(spacing, 2.0F);
      this.offset = offset;
      this.firstValid = 1000000;
      this.lastValid = 0;
      for (int i = 0; i < this.entries.size(); i++) {
        SamplePoint slot = this.entries.get(i);
        slot.configure(this.offset, this.spacing, this.capacity);
        if (slot.size() > 0)
        {
          this.firstValid = Math.min(this.firstValid, i);
          this.lastValid = Math.max(this.lastValid, i);
        }
        if (flags != 0) {
          break;
        }
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  public float[] interpolate(int index) throws Exception
  {
    int flags = ControlFlags.value;
    try
    {
      // Indexes at or beyond the filled range clamp to the nearest filled end site; with no filled
      // sites, the lookup at 1000000 throws, which is logged and rethrown.
      if (index <= this.firstValid) {
        return this.entries.get(this.firstValid).getValues();
      }
      if (index >= this.lastValid) {
        return this.entries.get(this.lastValid).getValues();
      }
      SamplePoint current = this.entries.get(index);
      if (current.size() > 0) {
        return current.getValues();
      }
      // Between the ends, the scans left and right stop on a filled site, because firstValid and
      // lastValid are themselves filled.
      int leftIndex = index - 1;
      SamplePoint left = this.entries.get(leftIndex);
      while (left.size() < 1)
      {
        leftIndex--;
        left = this.entries.get(leftIndex);
        if (flags != 0) {
          break;
        }
      }
      int rightIndex = index + 1;
      SamplePoint right = this.entries.get(rightIndex);
      while (right.size() < 1)
      {
        rightIndex++;
        right = this.entries.get(rightIndex);
        if (flags != 0) {
          break;
        }
      }
      // Each side is weighted by the distance to the other side: for index 5 between filled sites
      // 3 and 8, span is 5, the right weight is 2/5 = 0.4 and the left weight is 3/5 = 0.6.
      float span = rightIndex - leftIndex;
      float rightWeight = (index - leftIndex) / span;
      float leftWeight = (rightIndex - index) / span;
      
      float[] leftValues = left.getValues();
      float[] rightValues = right.getValues();
      // Both neighbours' arrays are read up to capacity entries, so they are expected to be at
      // least that long after configure.
      for (int i = 0; i < this.capacity; i++) {
        this.values[i] = (leftWeight * leftValues[i] + rightWeight * rightValues[i]);
        if (flags != 0) {
          break;
        }
      }
      return this.values;
    }
    catch (Exception ex) {
      ErrorLogger.log(ex); throw ex;
    }
  }
  
  public void save() {
    int flags = ControlFlags.value;
    try {
      // Writes from the start of the file: the site count, then each site's record.
      RandomAccessFile out = new RandomAccessFile(this.path, "rw");
      out.writeInt(this.entries.size());
      for (int i = 0; i < this.entries.size(); i++) {
        this.entries.get(i).write(out);
        if (flags != 0) {
          break;
        }
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  /**
   * The NodeLinker linking hooks do nothing here; isAvailable always answers false and countAt
   * always answers zero.
   */
  @Override
  public void connect(Bounds plot, Bounds target, int mode) {}
  
  @Override
  public void attach(Bounds target, int mode) {}
  
  @Override
  public void apply(Painter ink, int mode)
  {
    int flags = ControlFlags.value;
    try
    {
      Axis axis = ink.model;
      PlotView view = ink.view;
      Graphics2D canvas = ink.graphics;
      canvas.setColor(Color.black);
      double siteSpacing = view.getScaleX();
      double originX = view.getOffsetX();
      double scaleY = view.getScaleY();
      double originY = view.getOffsetY();
      for (int i = 0; i < this.entries.size(); i++)
      {
        SamplePoint current = this.entries.get(i);
        current.screenX = -999999;
        // Site i is drawn at column scaleX * i + offsetX, and that column is kept on the site.
        current.screenX = ((int)(siteSpacing * i + originX));
        for (int j = 0; j < current.size(); j++)
        {
          Sample2 pt = current.getPoint(j);
          // Each sample becomes a 5 by 5 square centred on its point, hence the -2 offsets; for
          // example, value 3 with scale -10 and offset 200 lands at row 170 and fills rows 168 to
          // 172.
          int py = (int)(scaleY * pt.value + originY);
          canvas.fillRect(current.screenX - 2, py - 2, 5, 5);
          if (flags != 0) {
            break;
          }
        }
        if (flags != 0) {
          return;
        }
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  @Override
  public boolean isAvailable(int index)
  {
    return false;
  }
  
  @Override
  public int countAt(int index) { return 0; }
  
  private static final String ONE;
  
  // Decodes the obfuscated file mode with a repeating five-value XOR key.
  static {
    char[] c = "".toCharArray();
    int i = 0;
    while (i < c.length) {
      int key;
      switch (i % 5) {
      case 0:  key = 70;break;
      case 1:  key = 36;break;
      case 2:  key = 77;break;
      case 3:  key = 11;break;
      default:  key = 12;
      }
      c[i] = ((char)(c[i] ^ key));
      i++;
    }
    ONE = new String(c).intern();
  }
}

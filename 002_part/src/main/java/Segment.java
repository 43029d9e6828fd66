/*
 * Writes one sorted run of an external sort to its own temporary file. The constructor takes the
 * owner's first count chunk buffers, sorts them with OffsetComparator and serialises each record
 * at consecutive recordSize slots of the owner's shared read buffer. It then writes those bytes to
 * a truncated file named from the owner's temp directory, a prefix and the run number. copy makes
 * another handle to the same file without writing anything.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class Segment
{
  final ExternalSorter owner;
  public String path;
  public int count;
  // the run's number (Sequence renumbers and sorts segments by it)
  public int id;

  /**
   * Requires the owner's chunkBuffers to hold at least a3 entries and readBuffer to hold a3 times
   * recordSize bytes. Any failure is logged, then rethrown to the caller.
   */
  public Segment(ExternalSorter a0, String a1, int a2, int a3) throws Exception
  {
    int i = ExternalSorter.guardCounter;
    this.owner = a0;
    try {
      this.id = a2;
      this.count = a3;
      ArrayList localArrayList = new ArrayList();
      int j = 0;
      while (j < this.count) {
        localArrayList.add(a0.chunkBuffers.get(j));
        j++;
        if (i != 0) {
          break;
        }
      }
      // Sorts a copy of the list, so the order of the owner's chunkBuffers is unchanged.
      Collections.sort(localArrayList, new OffsetComparator());
      j = 0;
      while (j < this.count) {
        ((RecordHeader)localArrayList.get(j)).write(a0.readBuffer, j * a0.recordSize);
        j++;
        if (i != 0) {
          break;
        }
      }

      // With prefix "run" and number 3, the path is the temp directory followed by "/run3". Equal
      // prefixes and numbers share a file.
      this.path = (a0.tempDir + "/" + a1 + Integer.toString(a2));

      RandomAccessFile localRandomAccessFile = new RandomAccessFile(this.path, "rw");
      // Truncates any earlier file at this path, so a reused name holds only this run.
      localRandomAccessFile.setLength(0);
      // Writes exactly recordSize times count bytes, for example 64 bytes for 4 records of 16
      // bytes, taken from the start of the read buffer's backing array.
      localRandomAccessFile.write(a0.readBuffer.array(), 0, a0.recordSize * this.count);
      localRandomAccessFile.close();
    } catch (Exception localException) {
      ErrorLogger.log(localException);
      throw localException;
    }
  }

  // a run with the same owner, file, count and number as another (no file is written)
  protected Segment(ExternalSorter owner) {
    this.owner = owner;
  }

  /**
   * The copy names the same file, so deleting or rewriting that file affects both segments.
   */
  public Segment copy() {
    Segment other = new Segment(this.owner);
    other.path = this.path;
    other.count = this.count;
    other.id = this.id;
    return other;
  }

  private static final String mode;

  static
  {
    // the file mode is stored XOR-encoded
    char[] arrayOfChar = "".toCharArray();
    // Each character is decoded with a repeating five-value key chosen by position modulo 5, and
    // the result is interned.
    int k = arrayOfChar.length;
    int j = 0;
    while (j < k) {
      int key;
      switch (j % 5) {
      case 0:
        key = 110;
        break;
      case 1:
        key = 102;
        break;
      case 2:
        key = 54;
        break;
      case 3:
        key = 105;
        break;
      default:
        key = 119;
        break;
      }
      arrayOfChar[j] = ((char)(arrayOfChar[j] ^ key));
      j++;
    }

    mode = new String(arrayOfChar).intern();
  }
}

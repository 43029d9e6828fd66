/**
 * Describes one data column (name, units, stored type, count, scale and edit flags) and writes a
 * fixed-layout text entry for it into a byte array. writeHeader blanks 40 bytes with spaces from
 * the given start. It then places the name, units, count and a type label at fixed offsets,
 * swapping certain names and each handled data type for stored labels. The labels are decoded once
 * in the static block, before any instance exists, so the field defaults and toString can use
 * them.
 */
public class DataField
{
  /**
   * Written into the header one higher than stored, so a count of 9 appears as the text "10".
   */
  public int count = 0;
  public ColumnType dataType = ColumnType.Int;
  public ColumnFlags compression = ColumnFlags.None;
  public double noData;
  protected String prefix = "";
  protected String suffix = "";

  public int scaleIndex = 0;

  public String name = LABELS[0];
  public String units = LABELS[0];

  public ColumnType storedType = ColumnType.Int;

  public int decimals = 0;
  public ColumnType fieldKind = ColumnType.Int;

  public boolean flagOne = false;
  public boolean flagTwo = true;
  // false for a field the user may not change (ConfigPanel); scale applied to the field's value
  public boolean editable = true;
  public double scale = 1.0;
  private static final String[] LABELS;

  /**
   * Any out-of-range write, such as a start too near the end of the array, is caught and its stack
   * trace printed. The array is left partly written.
   */
  public void writeHeader(byte[] a0, int a1)
  {
    int i = DataBlock.flowCounter;
    try {
      // Blanks 40 bytes starting at a1 with ASCII spaces (32), so every slot not overwritten below
      // reads as padding.
      int j = 0;
      while (j < 40)
      {
        a0[(a1 + j)] = 32;
        j++;
        if (i != 0) {
          break;
        }
      }

      String str = this.name;

      // The name is compared ignoring case, and a match is replaced by its stored label. If
      // several checks matched, the last one would win.
      if (this.name.equalsIgnoreCase(LABELS[3])) {
        str = LABELS[5];
      }
      if (this.name.equalsIgnoreCase(LABELS[4])) {
        str = LABELS[6];
      }
      if (this.name.equalsIgnoreCase(LABELS[9])) {
        str = LABELS[10];
      }
      if (this.name.equalsIgnoreCase(LABELS[2])) {
        str = LABELS[7];
      }

      byte[] arrayOfByte1 = str.getBytes();
      j = 0;
      while (j < arrayOfByte1.length)
      {
        a0[(a1 + j)] = arrayOfByte1[j];
        j++;
        if (i != 0) {
          break;
        }
      }
      // The units start 4 bytes after a1. The byte just before them is forced to a space as a
      // separator.
      int k = a1 + 4;
      a0[(k - 1)] = 32;

      byte[] arrayOfByte2 = this.units.getBytes();

      j = 0;
      while (j < arrayOfByte2.length)
      {
        a0[(k + j)] = arrayOfByte2[j];
        j++;
        if (i != 0) {
          break;
        }
      }
      // Advances the offset 22 bytes past the units start, to a1 + 26, where the count text goes.
      // With a1 = 0, a count of 9 writes "10" into bytes 26 and 27.
      k = k + 22;
      a0[(k - 1)] = 32;

      str = Integer.toString(this.count + 1);
      byte[] arrayOfByte3 = str.getBytes();

      j = 0;
      while (j < arrayOfByte3.length)
      {
        a0[(k + j)] = arrayOfByte3[j];
        j++;
        if (i != 0) {
          break;
        }
      }
      // The type label starts 5 bytes after the count, at a1 + 31.
      k = k + 5;
      if (this.dataType == ColumnType.Int) {
        str = LABELS[8];
      }
      if (this.dataType == ColumnType.Float) {
        str = LABELS[12];
      }
      if (this.dataType == ColumnType.Short) {
        str = LABELS[11];
      }
      if (this.dataType == ColumnType.FloatIBM) {
        str = LABELS[1];
      }

      byte[] arrayOfByte4 = str.getBytes();

      j = 0;
      while (j < arrayOfByte4.length)
      {
        a0[(k + j)] = arrayOfByte4[j];
        j++;
        if (i != 0)
          break;
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  @Override
  public String toString() {
    try {
      // Gives "name (units)", for example "Depth (m)" for name Depth and units m. A formatting
      // exception falls through to the first label.
      return String.format("%s (%s)", new Object[] { this.name, this.units });
    }
    catch (Exception localException)
    {
    }

    return LABELS[0];
  }

  static
  {
    // the labels are stored XOR-encoded
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] arrayOfString1 = new String[14];
    // Each stored string is decoded character by character with a repeating five-value key chosen
    // by position modulo 5. It is then interned and kept in LABELS by its index.
    for (int n = 0; n < encoded.length; n++) {
      char[] arrayOfChar = encoded[n].toCharArray();
      int m = arrayOfChar.length;
      int k = 0;
      if (m > 0) do {
        int key;
        switch (k % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 98;
          break;
        default:
          key = 59;
          break;
        }
        arrayOfChar[k] = ((char)(arrayOfChar[k] ^ key));
        k++;
      } while (k < m);
      arrayOfString1[n] = new String(arrayOfChar).intern();
    }
    LABELS = arrayOfString1;
  }
}

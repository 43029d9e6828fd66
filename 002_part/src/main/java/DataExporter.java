/*
 * Reads three data sets through DataBlock extractors and turns sources A and B into one combined
 * set. The combination projects their samples onto a direction stored per record, and the result
 * can be written to a file. processAll runs processSet for the elevation set and both sources,
 * reporting each result to the host under ids 0 to 2, then rotateAndCombine builds model from the
 * two converted results and reports it as id 3. writeFile repeats the combination in blocks of
 * 20000 records read straight from dataSetB and dataSetC, and stores the encoded combined samples
 * into each record before writing. angle and offset, in radians, are the directions given to
 * sources A and B.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JProgressBar;

public class DataExporter {
  private static final String[] strings;
  // decodes the string table
  static {
    String values[] = new String[] {
        "",
        "",
        "",
        "",
        "",
        ""
    };
    for (int n = 0; n < values.length; ++n) {
      char[] old = values[n].toCharArray();
      for (int i = 0; i < old.length; ++i) {
        int k = 0;
        switch (i % 5) {
        case 0:
          k = 98;
          break;
        case 1:
          k = 26;
          break;
        case 2:
          k = 38;
          break;
        case 3:
          k = 37;
          break;
        default:
          k = 43;
        }
        old[i] = (char) (old[i] ^ k);
      }
      values[n] = new String(old).intern();
    }
    // the group and name of the header field holding each record's angle (radians; their encoded texts were lost)
    values[2] = "traces";
    values[3] = "angle";
    strings = values;
  }

  /**
   * Combined result of the latest rotateAndCombine; writeFile reads its records by position within
   * the current block.
   */
  public DataSet model;
  public SeriesHolder elevationSet;
  public SeriesHolder sourceA;
  public SeriesHolder sourceB;

  public DataBlock dataSetA;
  public DataBlock dataSetB;
  public DataBlock dataSetC;

  public ColumnSchema sampler;
  public ActionCatalog converter;
  public AbstractResultView stats;

  public static boolean stopRequested;
  public boolean initialized;

  public double angle;
  public double offset;

  /**
   * Sample buffers reused across records and resized whenever a record's sample count changes.
   */
  protected float[] rowsA;
  protected float[] rowsB;
  protected float[] rowsC;

  public String filePath;

  public DataExporter() {
    // About π/2 for source A and 0 for source B, so by default the two sources are at right
    // angles.
    angle = 1.57;
    offset = 0;
    initialized = false;

    this.elevationSet = new SeriesHolder(this);
    this.sourceA = new SeriesHolder(this);
    this.sourceB = new SeriesHolder(this);
    this.dataSetA = new DataBlock();
    this.dataSetB = new DataBlock();
    this.dataSetC = new DataBlock();
    this.sampler = new ColumnSchema();
    this.stats = new AbstractResultView();
    this.model = new DataSet();
    this.converter = new ActionCatalog(Mode.Interactive);

    rowsA = new float[2];
    rowsB = new float[2];
    rowsC = new float[2];
    filePath = "";
    if(stopRequested) {
    AppContext4.flowFlag = !AppContext4.flowFlag;
    }
  }

  public void writeFile(JProgressBar progressBar) {
    boolean ck = DataExporter.stopRequested;

    try {
      dataSetB.setSchema(sampler);
      dataSetC.setSchema(sampler);

      progressBar.setValue(0);
      int rowCount = dataSetB.getCount();
      int block = 20000;
      int block0 = 100000;

      int n;
      int i = 0;
      long time0, time;
      RandomAccessFile file;
      file = new RandomAccessFile(filePath, "rw");
      file.setLength(0);

      // The file starts with two fixed headers taken from dataSetB, of 3200 and 400 bytes, in that
      // order.
      file.write(dataSetB.getHeaderBytes(), 0, 3200);
      file.write(dataSetB.getExtraHeader(), 0, 400);

      // Room for one full block of records plus 100000 spare bytes.
      ByteBuffer data = ByteBuffer.allocate(block0 + block * dataSetB.getRecordLength());

      int columnCount = dataSetB.columnCount();
      float[] floats = new float[columnCount];
      byte[] bytes = new byte[4 * columnCount];

      while (i < rowCount) {
        // n becomes this block's record count; with 45000 records the blocks hold 20000, 20000 and
        // 5000.
        n = i + block - 1;
        if (n >= rowCount) {
          n = rowCount - 1;
        }
        n = n - i + 1;
        dataSetB.fillBuffer(data, i);
        time0 = System.currentTimeMillis();
        sourceA.result.setActive(false);
        // Both sources are refilled with the same record range, so rotateAndCombine pairs matching
        // records.
        dataSetB.fill(sourceA.result, i, n, true, true);
        sourceB.result.setActive(false);
        dataSetC.fill(sourceB.result, i, n, true, true);
        FieldWriter.flush(sourceA.result);
        FieldWriter.flush(sourceB.result);
        long time1 = System.currentTimeMillis() - time0;

        time0 = System.currentTimeMillis();
        rotateAndCombine(null, 0);
        time = System.currentTimeMillis() - time0;

        time0 = System.currentTimeMillis();
        int j = 0;
        while (j < n) {
          // Samples go 240 bytes into each record, after its leading bytes, at 4 bytes per column.
          int dataOffset = j * dataSetB.getRecordLength() + 240;
          model.getRecord(j).getReading().copyTo(floats);
          Codec.encode(bytes, floats, columnCount);
          byte[] array = data.array();
          int k = 0;
          while (k < 4 * columnCount) {
            array[k + dataOffset] = bytes[k];
            k++;
            if (ck)
              break;
          }
          j++;
          if (ck)
            break;
        }
        long time2 = System.currentTimeMillis() - time0;

        time0 = System.currentTimeMillis();
        // Only the n records of this block are written, even though the buffer is larger.
        file.write(data.array(), 0, n * dataSetB.getRecordLength());

        i += block;
        String txt2 = String.format(strings[1] , i, (int) time1, (int) time, (int) time2);
        System.out.println(txt2);
        if (ck)
          break;
      }
      file.close();
      // This method only resets the progress bar, at the start and here.
      progressBar.setValue(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Record k of each source and of the copy are matched by position, so sourceB.result must hold
   * at least as many records as sourceA.result.
   */
  public void rotateAndCombine(AppContext host, int resultId_D) {
    boolean ck = DataExporter.stopRequested;

    try {
      DataSet source1 = sourceA.result;
      DataSet source2 = sourceB.result;

      model = source1.copy();

      // The angle column is looked up in each set's own schema, since its position can differ.
      int idx0 = source1.getSchema().getColumnIndex(strings[2], strings[3]);
      int idx1 = source2.getSchema().getColumnIndex(strings[2], strings[3]);
      int idx2 = model.getSchema().getColumnIndex(strings[2], strings[3]);

      float cosA = (float) Math.cos(angle);
      float sinA = (float) Math.sin(angle);
      float cosB = (float) Math.cos(offset);
      float sinB = (float) Math.sin(offset);

      int k = 0;
      while (k < source1.getRecordCount()) {
        DrawState vv = source1.getRecord(k);
        DrawState mm = source2.getRecord(k);
        DrawState dd = model.getRecord(k);
        double v1 = vv.getValues().getDouble(idx0);
        mm.getValues().getDouble(idx1);
        dd.getValues().getDouble(idx2);
        // Each record's direction is its stored angle turned by π.
        double angleD = v1 + 3.141592653589793;
        float cosD = (float) Math.cos(angleD);
        float sinD = (float) Math.sin(angleD);

        try {
          int toolDia = vv.getReading().getLength();
          if (rowsA.length != toolDia) {
            rowsA = new float[vv.getReading().getLength()];
            rowsB = new float[vv.getReading().getLength()];
            rowsC = new float[vv.getReading().getLength()];
          }
        } catch (Exception e) {
          throw e;
        }

        vv.getReading().copyTo(rowsA);
        mm.getReading().copyTo(rowsB);

        int i = 0;
        while (i < rowsA.length) {
          float rowA = rowsA[i] * 1000;
          float rowB = rowsB[i] * 1000;
          // Since cos·cos + sin·sin is the cosine of the difference, val is rowA·cos(angle−angleD)
          // + rowB·cos(offset−angleD). With angle 1.57, offset 0 and a stored angle of 0, angleD
          // is π; samples 0.002 and 0.003 become 2 and 3, giving about −(2·0.0008 + 3) ≈ −3.0016.
          float val = (rowA * cosA + rowB * cosB) * cosD + //
              (rowA * sinA + rowB * sinB) * sinD;
          rowsC[i] = val;
          i++;
          if (ck)
            break;
        }

        dd.getReading().setSamples(rowsC, rowsC.length);
        k++;
        if (ck)
          break;
      }
      try {
        // writeFile passes a null host, so only processAll reports the combined set.
        if (host != null)
          host.onResult(resultId_D, model);

      } catch (Exception e) {
        throw e;
      }

    } catch (Exception e9) {
      e9.printStackTrace();
    }
  }

  public void processAll(AppContext host, int startRow, int rowLimit) {
    try {
      // Order matters: the combination reads sourceA.result and sourceB.result only after their
      // processSet calls have converted them.
      processSet(host, startRow, rowLimit, 0, elevationSet, dataSetA);
      processSet(host, startRow, rowLimit, 1, sourceA, dataSetB);
      processSet(host, startRow, rowLimit, 2, sourceB, dataSetC);

      rotateAndCombine(host, 3);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void processSet(AppContext host, int startRow, int rowLimit, int resultId, SeriesHolder info,
      DataBlock extractor) {

    try {
      extractor.setSchema(sampler);
      info.data.setActive(false);
      // Loads rowLimit records starting at startRow, the same start-and-count form that writeFile
      // uses.
      extractor.fill(info.data, startRow, rowLimit, true, true);

      info.result.setActive(true);
      // The data is tagged with the strings[5] name and the strings[4] value before it is copied
      // into result.
      FieldWriter.writeName(info.data, strings[5]);
      FieldWriter.writeValue(info.data, strings[4]);

      info.data.copyTo(info.result);
      stats.run(info.result);

      // The converted set replaces result, so the host and rotateAndCombine see the converted
      // records.
      info.result = converter.convert(info.result);

      // A null host throws here after conversion; the exception is printed and the set goes
      // unreported.
      host.onResult(resultId, info.result);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The file a Transect exports its processed traces to (exportAll), for one level. A 100-byte header (level, record
 * header size, record size, sample interval, sample count, record count) is followed by the records, in the layout
 * of the transect's point files: the record header as read from the point file (the trace's raw bytes), the samples'
 * scale at byte 12, and from the end of the record header the samples as shorts (sample times scale).
 */
public class ExportStore {

    protected static final int FILE_HEADER_SIZE = 100;

    protected String path;
    protected RandomAccessFile file = null;
    protected double level = 0.0;
    protected int headerSize = 0;
    protected int recordSize = 0;
    protected float interval = 0f;
    protected int sampleCount = 0;
    protected int recordCount = 0;

    // reads the header of the file at path, when there is one
    public ExportStore(String path) {
        this.path = path;
        try {
            if (FileUtils.isFile(path)) {
                RandomAccessFile in = new RandomAccessFile(path, "r");
                try {
                    level = in.readDouble();
                    headerSize = in.readInt();
                    recordSize = in.readInt();
                    interval = in.readFloat();
                    sampleCount = in.readInt();
                    recordCount = in.readInt();
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // true when the file holds records
    public boolean hasData() {
        return recordCount > 0;
    }

    public double getLevel() {
        return level;
    }

    // starts an empty file for the level, for records of recordSize bytes: a header of headerSize bytes, then sampleCount samples
    public void open(double level, int headerSize, int recordSize, float interval, int sampleCount) throws Exception {
        close();
        this.level = level;
        this.headerSize = headerSize;
        this.recordSize = recordSize;
        this.interval = interval;
        this.sampleCount = sampleCount;
        this.recordCount = 0;
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        writeHeader();
    }

    // appends every trace of the set
    public void append(DataSet set) throws Exception {
        ByteBuffer record = ByteBuffer.allocate(recordSize);
        float[] samples = new float[sampleCount];
        for (int i = 0; i < set.getRecordCount(); i++) {
            DrawState trace = set.getRecord(i);
            Arrays.fill(record.array(), (byte) 0);
            if (trace.rawBytes != null) {
                System.arraycopy(trace.rawBytes.array(), 0, record.array(), 0, Math.min(headerSize, trace.rawBytes.capacity()));
            }
            Arrays.fill(samples, 0f);
            trace.getReading().copyTo(samples);
            float scale = 30000.0f / Math.max(trace.getReading().getMaxAmplitude(), 1.0E-20f);
            record.putFloat(12, scale);
            for (int k = 0; k < sampleCount; k++) {
                record.putShort(headerSize + 2 * k, (short) (int) (scale * samples[k]));
            }
            file.seek(FILE_HEADER_SIZE + (long) recordCount * recordSize);
            file.write(record.array(), 0, recordSize);
            recordCount++;
        }
    }

    // writes the record count into the header and closes the file
    public void close() throws Exception {
        if (file == null) return;
        writeHeader();
        file.close();
        file = null;
    }

    protected void writeHeader() throws Exception {
        file.seek(0L);
        file.writeDouble(level);
        file.writeInt(headerSize);
        file.writeInt(recordSize);
        file.writeFloat(interval);
        file.writeInt(sampleCount);
        file.writeInt(recordCount);
        if (file.length() < FILE_HEADER_SIZE) file.setLength(FILE_HEADER_SIZE);
    }
}

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A SEG-Y file: its 3200-byte text header, its 400-byte binary header and its trace records (a 240-byte header and the samples each), read through a ColumnSchema into DataSets. */
public class DataBlock {

    // loop switch read by some callers; stays 0
    public static int flowCounter = 0;

    private String fileName = "";
    private boolean valid = false;
    private long size = 0;
    private int count = 0;
    private final FileHeader header = new FileHeader();
    private byte[] textHeader = new byte[3200];
    private byte[] binaryHeader = new byte[400];
    private ColumnSchema schema = new ColumnSchema();
    private final ListenerList notifier = new ListenerList();

    public DataBlock() {
    }

    // reads the headers of the file; the block is valid when they give a record size and the file holds whole records
    public void open(String path) {
        valid = false;
        count = 0;
        fileName = path;
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                size = file.length();
                file.readFully(textHeader);
                file.readFully(binaryHeader);
            } finally {
                file.close();
            }
            ByteBuffer binary = ByteBuffer.wrap(binaryHeader);
            header.byteOrder = ByteOrder.BIG_ENDIAN;
            header.format = binary.getShort(24);
            if (header.format < 1 || header.format > 16) {
                binary.order(ByteOrder.LITTLE_ENDIAN);
                header.byteOrder = ByteOrder.LITTLE_ENDIAN;
                header.format = binary.getShort(24);
            }
            header.sampleInterval = binary.getShort(16) & 0xffff;
            header.sampleCount = binary.getShort(20) & 0xffff;
            header.recordSize = 240 + header.sampleCount * bytesPerSample(header.format);
            count = (int) ((size - 3600) / header.recordSize);
            valid = header.sampleCount > 0 && count >= 0;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        notifier.notifyListeners(this, null);
    }

    public boolean isValid() {
        return valid;
    }

    public String getFileName() {
        return fileName;
    }

    // the file's size in bytes
    public long getSize() {
        return size;
    }

    // the number of trace records
    public int getCount() {
        return count;
    }

    public FileHeader getHeader() {
        return header;
    }

    // bytes per trace record
    public int getRecordLength() {
        return header.recordSize;
    }

    // samples per trace
    public int columnCount() {
        return header.sampleCount;
    }

    public byte[] getHeaderBytes() {
        return textHeader;
    }

    public byte[] getExtraHeader() {
        return binaryHeader;
    }

    // the bytes of all trace records
    public byte[] getData() throws Exception {
        byte[] data = new byte[(int) (size - 3600)];
        RandomAccessFile file = new RandomAccessFile(fileName, "r");
        try {
            file.seek(3600);
            file.readFully(data);
        } finally {
            file.close();
        }
        return data;
    }

    // told (this, null) after each open
    public ListenerList getNotifier() {
        return notifier;
    }

    // the trace-header fields fill() and read() put into the data sets
    public void setSchema(ColumnSchema schema) {
        this.schema = schema;
    }

    // copies the 240-byte trace headers of the records from first on into buffer, record first + j at j times the
    // record length
    public void fillBuffer(ByteBuffer buffer, int first) throws Exception {
        int records = Math.min(count - first, buffer.capacity() / header.recordSize);
        RandomAccessFile file = new RandomAccessFile(fileName, "r");
        try {
            for (int j = 0; j < records; j++) {
                file.seek(3600L + (long) (first + j) * header.recordSize);
                file.readFully(buffer.array(), j * header.recordSize, 240);
            }
        } finally {
            file.close();
        }
    }

    // makes set hold the records first .. first + n - 1 (as far as the file has them)
    public void fill(DataSet set, int first, int n, boolean withHeaders, boolean withSamples) throws Exception {
        int last = Math.min(count, first + n);
        int[] indexes = new int[Math.max(0, last - first)];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = first + i;
        }
        read(set, indexes, indexes.length, withHeaders, withSamples);
    }

    // makes set hold the records at the first n of these indexes: header fields of the schema and/or samples
    public void read(DataSet set, int[] indexes, int n, boolean withHeaders, boolean withSamples) throws Exception {
        set.clear(false);
        ByteBuffer record = ByteBuffer.allocate(header.recordSize);
        record.order(header.byteOrder);
        float[] samples = new float[header.sampleCount];
        int bytes = bytesPerSample(header.format);
        if (withHeaders) schema.defineFields(set.getSchema());
        RandomAccessFile file = new RandomAccessFile(fileName, "r");
        try {
            for (int i = 0; i < n; i++) {
                if (indexes[i] < 0 || indexes[i] >= count) continue;
                file.seek(3600L + (long) indexes[i] * header.recordSize);
                file.readFully(record.array());
                DrawState trace = set.newRecord();
                if (withHeaders) schema.decode(record, 0, trace.getValues());
                if (withSamples) {
                    for (int s = 0; s < samples.length; s++) {
                        int position = 240 + s * bytes;
                        if (header.format == 1) samples[s] = ibmToFloat(record.getInt(position));
                        else if (header.format == 2) samples[s] = record.getInt(position);
                        else if (header.format == 3) samples[s] = record.getShort(position);
                        else if (header.format == 8) samples[s] = record.get(position);
                        else samples[s] = record.getFloat(position);
                    }
                    trace.getReading().setSamples(samples, samples.length);
                    trace.getReading().setStep(header.sampleInterval / 1000f);
                    trace.getReading().setStart(0f);
                }
            }
        } finally {
            file.close();
        }
    }

    // bytes one sample takes in a SEG-Y sample format
    static int bytesPerSample(int format) {
        if (format == 3) return 2;
        if (format == 8) return 1;
        return 4;
    }

    // the value of a 4-byte IBM hexadecimal float
    static float ibmToFloat(int ibm) {
        int mantissa = ibm & 0x00ffffff;
        if (mantissa == 0) return 0f;
        int exponent = (ibm >>> 24) & 0x7f;
        double value = mantissa / 16777216.0 * Math.pow(16.0, exponent - 64);
        return (float) ((ibm & 0x80000000) != 0 ? -value : value);
    }
}

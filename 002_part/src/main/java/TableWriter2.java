import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Writes traces to a SEG-Y file: create() starts the file (3200-byte text header, 400-byte binary header with the
 * sample interval and count, IBM float samples); each write() appends the traces of a data set, each a 240-byte
 * trace header holding the schema's fields and levelCount samples.
 */
public class TableWriter2 {

    public String fileName = "";
    // sample interval (ms) and samples per trace
    public double interval = 1.0;
    public int levelCount = 0;
    // the trace-header fields written from the data sets' columns of the same group and name
    public ColumnSchema schema = new ColumnSchema();

    public TableWriter2() {
    }

    // the sample interval in microseconds, as the headers keep it (16 bits, read unsigned: up to 65.535 ms)
    protected short intervalMicro() {
        return (short) Math.round(1000 * interval);
    }

    // starts the file anew with its text and binary headers
    public void create() throws Exception {
        RandomAccessFile file = new RandomAccessFile(fileName, "rw");
        try {
            file.setLength(0);
            byte[] text = new byte[3200];
            java.util.Arrays.fill(text, (byte) ' ');
            file.write(new String(text, "US-ASCII").getBytes("Cp037"));
            ByteBuffer binary = ByteBuffer.allocate(400);
            binary.putShort(SegyBinaryHeader.SampleIntervalMicro.ByteOffset, intervalMicro());
            binary.putShort(SegyBinaryHeader.SampleIntervalMicroOriginal.ByteOffset, intervalMicro());
            binary.putShort(SegyBinaryHeader.SamplesPerTrace.ByteOffset, (short) levelCount);
            binary.putShort(SegyBinaryHeader.SamplesPerTraceOriginal.ByteOffset, (short) levelCount);
            binary.putShort(SegyBinaryHeader.FormatCode.ByteOffset, (short) 1);
            binary.putShort(SegyBinaryHeader.Units.ByteOffset, (short) 1);
            file.write(binary.array());
        } finally {
            file.close();
        }
    }

    // appends the traces of the data set (only its visible ones when visibleOnly)
    public void write(DataSet data, boolean visibleOnly) throws Exception {
        RandomAccessFile file = new RandomAccessFile(fileName, "rw");
        try {
            file.seek(file.length());
            ByteBuffer header = ByteBuffer.allocate(240);
            float[] samples = new float[levelCount];
            byte[] bytes = new byte[4 * levelCount];
            for (int i = 0; i < data.getRecordCount(); i++) {
                DrawState trace = data.getRecord(i);
                if (visibleOnly && !trace.visible) continue;
                java.util.Arrays.fill(header.array(), (byte) 0);
                header.putShort(114, (short) levelCount);
                header.putShort(116, intervalMicro());
                schema.encode(header, 0, trace.getValues(), data.getSchema());
                java.util.Arrays.fill(samples, 0f);
                trace.getReading().copyTo(samples);
                Codec.encode(bytes, samples, levelCount);
                file.write(header.array());
                file.write(bytes);
            }
        } finally {
            file.close();
        }
    }
}

import java.nio.ByteOrder;

/** What the binary header of a SEG-Y file gives: sample format, samples per trace, sample interval, record size and byte order. */
public class FileHeader {

    // SEG-Y sample format code: 1 IBM float, 2 int, 3 short, 5 IEEE float, 8 byte
    public int format = 1;
    public int sampleCount = 0;
    // sample interval in microseconds
    public int sampleInterval = 0;
    // bytes per trace record: the 240-byte trace header and the samples
    public int recordSize = 240;
    public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
}

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** The output of an ExternalSorter merge: the file being written (path, file) and the buffer of records (count) not yet written. */
public class OutputBuffer {

    final ExternalSorter owner;
    public String path = "";
    public RandomAccessFile file;
    public ByteBuffer buffer;
    public int count;

    public OutputBuffer(ExternalSorter owner) {
        this.owner = owner;
    }
}

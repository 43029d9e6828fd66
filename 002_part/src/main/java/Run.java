import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * One sorted input of an ExternalSorter merge: a file of fixed-size records (path, recordCount) read batch by batch into
 * buffer; loaded records are in the buffer, position is the next one to merge, filePosition the next record of the file.
 */
public class Run {

    final ExternalSorter owner;
    public String path = "";
    public RandomAccessFile file;
    public ByteBuffer buffer;
    public int recordCount;
    public int filePosition;
    public int loaded;
    public int position;

    public Run(ExternalSorter owner) {
        this.owner = owner;
    }

    /** Reads the next batch of records (at most the buffer's worth) from the file; loaded is 0 once the file is used up. */
    public void refill() throws Exception {
        position = 0;
        loaded = Math.min(owner.runBatch, recordCount - filePosition);
        if (loaded < 1) {
            loaded = 0;
            return;
        }
        file = new RandomAccessFile(path, "r");
        try {
            file.seek((long) filePosition * owner.recordSize);
            file.readFully(buffer.array(), 0, loaded * owner.recordSize);
        } finally {
            file.close();
        }
        filePosition += loaded;
    }
}

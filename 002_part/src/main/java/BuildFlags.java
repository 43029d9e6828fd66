import java.io.RandomAccessFile;

/** One entry of ExternalSorter's index: a unique (key, target) pair of the sorted file with the first record holding it (start) and how many follow (count). */
public class BuildFlags {

    /** Opaque-predicate guard (stays false). */
    public static boolean flag;

    public int key;
    public int target;
    public int start;
    public int count;

    public BuildFlags(int key, int target) {
        this.key = key;
        this.target = target;
    }

    /** Writes the entry to the index file: key, target, start, count (four ints). */
    public void write(RandomAccessFile file) throws Exception {
        file.writeInt(key);
        file.writeInt(target);
        file.writeInt(start);
        file.writeInt(count);
    }
}

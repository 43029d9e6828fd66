/*
 * Reads and writes a fixed 32-byte header: a magic int, a version int of 1000, start index, end
 * index, step count and tag, then a long timestamp. The reading constructor rejects input whose
 * magic or version differs, and write emits the fields in exactly the order that constructor reads
 * them.
 */
import java.io.RandomAccessFile;

public class SaveRecord {
    protected int magic;
    public int startIndex;
    public int endIndex;
    public int stepCount;
    public int tag;
    public long timestamp;

    public SaveRecord(int start, int end) {
        // Tag and timestamp start at -9999 until the caller sets them or they are read from a
        // file.
        this.magic = 54564565;
        this.stepCount = 0;
        this.tag = -9999;
        this.timestamp = -9999L;
        this.startIndex = start;
        this.endIndex = end;
    }

    public SaveRecord(RandomAccessFile in) throws Exception {
        boolean flag = BuildFlags.flag;
        this.magic = 54564565;
        this.stepCount = 0;
        this.tag = -9999;
        this.timestamp = -9999L;
        try {
            int fileId = in.readInt();
            // Checked first, so a file of another kind fails before any field is taken from it.
            if (fileId != this.magic) {
                throw new Exception(THREE[0]);
            }
            int version = in.readInt();
            if (version != 1000) {
                throw new Exception(THREE[1]);
            }
            this.startIndex = in.readInt();
            this.endIndex = in.readInt();
            this.stepCount = in.readInt();
            this.tag = in.readInt();
            this.timestamp = in.readLong();
            if (flag) {
                AppContext4.flag = !AppContext4.flag;
                throw new Exception(THREE[1]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Writes at the current file position; changing the order or widths here breaks reading by the
     * constructor.
     */
    public void write(RandomAccessFile out) throws Exception {
        try {
            out.writeInt(this.magic);
            int version = 1000;
            out.writeInt(version);
            if (version == 1000) {
                out.writeInt(this.startIndex);
                out.writeInt(this.endIndex);
                out.writeInt(this.stepCount);
                out.writeInt(this.tag);
                out.writeLong(this.timestamp);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    private static final String[] THREE;

    // Decodes the obfuscated message table with a repeating five-value XOR key.
    static {
        String[] encoded = { "", "" };
        THREE = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] c = encoded[n].toCharArray();
            int i = 0;
            if (c.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0: key = 109;break;
                    case 1: key = 7;break;
                    case 2: key = 24;break;
                    case 3: key = 21;break;
                    default: key = 24;
                }
                c[i] = (char) (c[i] ^ key);
                i++;
            } while (i < c.length);
            THREE[n] = new String(c).intern();
        }
    }
}

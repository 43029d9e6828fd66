import java.io.RandomAccessFile;

/**
 * A named column of ints that grows on demand, read from and written to a random access file
 * (name, row count, then the values).
 */
public class IntColumn {

    protected String name;
    protected int[] values = new int[16];
    protected int size = 0;

    public IntColumn(String name) {
        this.name = name;
    }

    public int get(int row) throws Exception {
        if (row < 0 || row >= size) throw new Exception("row " + row + " outside 0.." + (size - 1) + " in column " + name);
        return values[row];
    }

    // sets the value, growing the column (new rows are 0) when row is past its end
    public void set(int row, int value) throws Exception {
        if (row < 0) throw new Exception("negative row " + row + " in column " + name);
        if (row >= values.length) {
            int[] grown = new int[Math.max(row + 1, values.length * 2)];
            System.arraycopy(values, 0, grown, 0, size);
            values = grown;
        }
        values[row] = value;
        size = Math.max(size, row + 1);
    }

    public void writeTo(RandomAccessFile out) throws Exception {
        out.writeUTF(name);
        out.writeInt(size);
        for (int i = 0; i < size; i++) out.writeInt(values[i]);
    }

    public void readFrom(RandomAccessFile in) throws Exception {
        name = in.readUTF();
        int count = in.readInt();
        if (count < 0) throw new Exception("bad row count " + count + " in column " + name);
        values = new int[Math.max(count, 16)];
        for (int i = 0; i < count; i++) values[i] = in.readInt();
        size = count;
    }
}

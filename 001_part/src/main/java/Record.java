import java.io.RandomAccessFile;

/**
 * An indexed container of typed values: one row's cells, or a document's lines.
 * Declared here so that it, not java.lang.Record, is the program's Record.
 */
public abstract class Record {

    protected String name = "";

    private int changes = 0;

    public Record() {
    }

    public abstract String getTypeName();

    public abstract ColumnType getValueType();

    public abstract void removeItem(int idx);

    public abstract void sort(int dir);

    public abstract void write(RandomAccessFile out) throws Exception;

    public abstract void read(RandomAccessFile in) throws Exception;

    public abstract Record copy();

    public abstract void setBoolean(int idx, boolean value) throws Exception;

    public abstract boolean getBoolean(int idx) throws Exception;

    public abstract void setLong(int idx, long value) throws Exception;

    public abstract long getLong(int idx) throws Exception;

    public abstract void setInt(int idx, int value) throws Exception;

    public abstract int getInt(int idx) throws Exception;

    public abstract void setFloat(int idx, float value) throws Exception;

    public abstract float getFloat(int idx) throws Exception;

    public abstract void setDouble(int idx, double value) throws Exception;

    public abstract double getDouble(int idx) throws Exception;

    public abstract void setString(int idx, String value) throws Exception;

    public abstract String getString(int idx) throws Exception;

    public abstract String getString(int idx, int maxDataSize) throws Exception;

    // true when the cell holds no value: never written, or the no-value marker -9999
    public boolean isMissing(int idx) throws Exception {
        return getString(idx).length() == 0 || getDouble(idx) == -9999.0;
    }

    // called once the record is built or copied: starts a fresh change count
    public void update() {
        changes = 0;
    }

    // called after a cell changes
    public void notifyChanged(int idx) {
        changes++;
    }
}

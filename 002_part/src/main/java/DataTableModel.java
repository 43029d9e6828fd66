import java.nio.ByteBuffer;

import javax.swing.table.AbstractTableModel;

/**
 * The raw bytes of a SEG-Y file's trace records as a table (DataPreviewPanel): one column per record, up to 8 records
 * from the chosen one on, one row per value of the chosen type (Int, Short, Float or IBM float, big-endian), the
 * first column giving the value's byte position (from 1) in the record.
 */
public class DataTableModel extends AbstractTableModel {

    protected static final int RECORDS = 8;

    protected final DataPreviewPanel owner;
    protected byte[] data = new byte[0];
    protected int index = 0;
    protected int format = 1;
    protected int recordLength = 240;
    protected ColumnType type = ColumnType.Int;

    public DataTableModel(DataPreviewPanel owner) {
        this.owner = owner;
    }

    // the type the bytes are read as
    public void setColumnType(ColumnType type) {
        this.type = type;
        fireTableStructureChanged();
    }

    // the bytes of all trace records, the record (from 0) shown first, the file's sample format and the record length
    public void setData(byte[] data, int index, int format, int recordLength) {
        this.data = data;
        this.index = Math.max(index, 0);
        this.format = format;
        this.recordLength = recordLength;
        fireTableStructureChanged();
    }

    // the bytes of the record shown first
    public byte[] getBytes() {
        byte[] record = new byte[recordLength];
        int start = index * recordLength;
        if (start >= 0 && start + recordLength <= data.length) System.arraycopy(data, start, record, 0, recordLength);
        return record;
    }

    protected int valueSize() {
        return type == ColumnType.Short ? 2 : 4;
    }

    // records from the first one shown on that the data holds, at most 8
    protected int recordCount() {
        if (recordLength < 1) return 0;
        return Math.max(0, Math.min(RECORDS, data.length / recordLength - index));
    }

    @Override
    public int getRowCount() {
        return recordCount() > 0 ? recordLength / valueSize() : 0;
    }

    @Override
    public int getColumnCount() {
        return 1 + recordCount();
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Byte" : Integer.toString(index + column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        int position = row * valueSize();
        if (column == 0) return position + 1;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int offset = (index + column - 1) * recordLength + position;
        if (type == ColumnType.Short) return buffer.getShort(offset);
        if (type == ColumnType.Float) return buffer.getFloat(offset);
        if (type == ColumnType.FloatIBM) return DataBlock.ibmToFloat(buffer.getInt(offset));
        return buffer.getInt(offset);
    }
}

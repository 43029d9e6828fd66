import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** Layout of the trace header of a SEG-Y file: per field its group and name, its type in memory and in the file, and its byte position in the 240-byte header. */
public class ColumnSchema {

    private final ArrayList<String> groups = new ArrayList<String>();
    private final ArrayList<DataField> fields = new ArrayList<DataField>();
    private final ArrayList<Integer> positions = new ArrayList<Integer>();
    // per field: the header column defineFields() gave it
    private final ArrayList<Integer> columns = new ArrayList<Integer>();
    private final ListenerList listeners = new ListenerList();

    // whether the user may change the fields
    public boolean editable = true;

    // the trace header last shown: its bytes, the trace's index and the file's sample format
    private byte[] data = new byte[0];
    private int index = -1;
    private int format = 1;

    public ColumnSchema() {
    }

    /**
     * The field (group, name), added when absent: read as storedType from the header at bytePosition
     * (counted from 0) and kept as dataType.
     */
    public DataField addColumn(String group, String name, ColumnType dataType, ColumnType storedType, int bytePosition,
            ColumnFlags flags, int scaleIndex) {
        DataField field = findField(group, name);
        if (field != null) return field;
        field = new DataField();
        field.name = name;
        field.dataType = dataType;
        field.storedType = storedType;
        field.compression = flags;
        field.scaleIndex = scaleIndex;
        field.count = fields.size();
        groups.add(group);
        fields.add(field);
        positions.add(bytePosition);
        columns.add(-1);
        listeners.notifyListeners(this, field);
        return field;
    }

    // the field (group, name), or null
    public DataField findField(String group, String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (groups.get(i).equals(group) && fields.get(i).name.equals(name)) return fields.get(i);
        }
        return null;
    }

    public boolean contains(String group, String name) {
        return findField(group, name) != null;
    }

    // told (this, field) for each field added
    public ListenerList getListeners() {
        return listeners;
    }

    public boolean isDefined() {
        return !fields.isEmpty();
    }

    // true when every field lies within the 240-byte trace header
    public boolean isValid() {
        for (int i = 0; i < fields.size(); i++) {
            int position = positions.get(i);
            if (position < 0 || position + byteSize(fields.get(i).storedType) > 240) return false;
        }
        return true;
    }

    // adds a header column per field to the schema of a data set (the columns decode() writes)
    public void defineFields(Schema schema) {
        for (int i = 0; i < fields.size(); i++) {
            columns.set(i, schema.addColumn(groups.get(i), fields.get(i).name, fields.get(i).dataType));
        }
    }

    /**
     * Adds the fields listed in a text file, one a line: group, name, type in memory, type in the file,
     * byte position and scale index, separated by commas (type names as ColumnType's constants).
     */
    public void load(String path) throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                if (parts.length < 6) continue;
                addColumn(parts[0].trim(), parts[1].trim(), ColumnType.valueOf(parts[2].trim()), ColumnType.valueOf(parts[3].trim()),
                        Integer.parseInt(parts[4].trim()), ColumnFlags.None, Integer.parseInt(parts[5].trim()));
            }
        } finally {
            reader.close();
        }
    }

    // writes the fields to a text file as load() reads them
    public void save(String path) throws Exception {
        java.io.PrintWriter writer = new java.io.PrintWriter(path);
        try {
            for (int i = 0; i < fields.size(); i++) {
                DataField field = fields.get(i);
                writer.println(groups.get(i) + "," + field.name + "," + field.dataType + "," + field.storedType + "," + positions.get(i) + "," + field.scaleIndex);
            }
        } finally {
            writer.close();
        }
    }

    // keeps the trace header to show: the header's bytes, the trace's index and the file's sample format; tells the
    // listeners (this, null)
    public void setData(byte[] data, int index, int format) {
        this.data = data;
        this.index = index;
        this.format = format;
        listeners.notifyListeners(this, null);
    }

    // the trace header last shown (setData) and its trace's index (-1: none)
    public byte[] getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    // the number of fields; a field's group, definition and byte position (from 0)
    public int getFieldCount() {
        return fields.size();
    }

    public String getGroup(int i) {
        return groups.get(i);
    }

    public DataField getField(int i) {
        return fields.get(i);
    }

    public int getPosition(int i) {
        return positions.get(i);
    }

    // writes the value of every field of the trace header at offset into the columns defineFields() gave them
    public void decode(ByteBuffer header, int offset, Record values) throws Exception {
        for (int i = 0; i < fields.size(); i++) {
            DataField field = fields.get(i);
            int position = offset + positions.get(i);
            double value;
            if (field.storedType == ColumnType.Short) value = header.getShort(position);
            else if (field.storedType == ColumnType.Float) value = header.getFloat(position);
            else if (field.storedType == ColumnType.FloatIBM) value = DataBlock.ibmToFloat(header.getInt(position));
            else if (field.storedType == ColumnType.Double) value = header.getDouble(position);
            else value = header.getInt(position);
            if (field.dataType == ColumnType.Int || field.dataType == ColumnType.Short) {
                values.setInt(columns.get(i), (int) value);
            } else {
                values.setDouble(columns.get(i), value);
            }
        }
    }

    // writes every field's value from the record into the trace header at offset: the value of the data set's column
    // of the same group and name (fields the data set lacks are left as they are)
    public void encode(ByteBuffer header, int offset, Record values, Schema schema) throws Exception {
        for (int i = 0; i < fields.size(); i++) {
            DataField field = fields.get(i);
            int column = schema.getColumnIndex(groups.get(i), field.name);
            if (column < 0) continue;
            int position = offset + positions.get(i);
            double value = values.getDouble(column);
            if (field.storedType == ColumnType.Short) header.putShort(position, (short) Math.round(value));
            else if (field.storedType == ColumnType.Float) header.putFloat(position, (float) value);
            else if (field.storedType == ColumnType.FloatIBM) {
                byte[] ibm = new byte[4];
                Codec.encode(ibm, new float[] { (float) value }, 1);
                header.put(position, ibm[0]).put(position + 1, ibm[1]).put(position + 2, ibm[2]).put(position + 3, ibm[3]);
            } else if (field.storedType == ColumnType.Double) header.putDouble(position, value);
            else header.putInt(position, (int) Math.round(value));
        }
    }

    // bytes a field of this type takes in the header
    private static int byteSize(ColumnType type) {
        if (type == ColumnType.Short) return 2;
        if (type == ColumnType.Double) return 8;
        return 4;
    }
}

/** Writes derived and default header values into the records of a DataSet: component fields, geometry (offsets between source and receiver), parameters, labels and threshold flags. */
public class FieldWriter {

    // header groups of the columns FieldWriter reads and writes
    public static final String SOURCE_GROUP = "source";
    public static final String RECEIVER_GROUP = "receiver";
    public static final String GEOMETRY_GROUP = "geometry";
    public static final String PARAMETER_GROUP = "parameter";
    public static final String LABEL_GROUP = "label";

    // the no-value marker of header cells
    public static final double NO_VALUE = -9999.0;

    // the label column writeName() chose last
    private static String labelName = "";

    public FieldWriter() {
    }

    // adds the component columns (DataSet.reindex) and gives every record a value in every column
    public static void write(DataSet set) throws Exception {
        set.reindex();
        flush(set);
    }

    // every header cell that was never written gets the no-value marker
    public static void flush(DataSet set) throws Exception {
        int columns = set.getSchema().getColumnCount();
        for (int r = 0; r < set.getRecordCount(); r++) {
            Record values = set.getRecord(r).getValues();
            for (int c = 0; c < columns; c++) {
                if (values.getString(c).length() == 0) values.setDouble(c, NO_VALUE);
            }
        }
    }

    // chooses the label column (added when absent) that writeValue() fills
    public static void writeName(DataSet set, String name) {
        labelName = name;
        set.getSchema().addColumn(LABEL_GROUP, name, ColumnType.Text);
    }

    // writes the text into the label column writeName() chose, in every record
    public static void writeValue(DataSet set, String value) throws Exception {
        int column = set.getSchema().addColumn(LABEL_GROUP, labelName, ColumnType.Text);
        for (int r = 0; r < set.getRecordCount(); r++) {
            set.getRecord(r).getValues().setString(column, value);
        }
    }

    // the column (group, name) becomes offset + scale times the value of column source, in every record
    public static void deriveField(DataSet set, String group, String name, int offset, int scale, int source) throws Exception {
        int column = set.getSchema().addColumn(group, name, ColumnType.Double);
        for (int r = 0; r < set.getRecordCount(); r++) {
            Record values = set.getRecord(r).getValues();
            values.setDouble(column, offset + scale * values.getDouble(source));
        }
    }

    // true when the key, read as a number, is the code (keys "12" and "12.0" match 12)
    public static boolean matchesCode(String key, int code) {
        try {
            return Double.parseDouble(key.trim()) == code;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // true when the digits of the key, taken together, make the number (key "line 12" matches 12)
    public static boolean matchesNumber(String key, int number) {
        String digits = key.replaceAll("[^0-9]", "");
        return digits.length() > 0 && digits.length() < 10 && Integer.parseInt(digits) == number;
    }

    /**
     * Recomputes each record's horizontal offset and azimuth (degrees from north) from the source and
     * receiver x, y columns, and its vertical offset where both have a z column. False when the x, y
     * columns are missing.
     */
    public static boolean recompute(DataSet set) throws Exception {
        Schema schema = set.getSchema();
        int sx = schema.getColumnIndex(SOURCE_GROUP, "x");
        int sy = schema.getColumnIndex(SOURCE_GROUP, "y");
        int rx = schema.getColumnIndex(RECEIVER_GROUP, "x");
        int ry = schema.getColumnIndex(RECEIVER_GROUP, "y");
        if (sx < 0 || sy < 0 || rx < 0 || ry < 0) return false;
        int sz = schema.getColumnIndex(SOURCE_GROUP, "z");
        int rz = schema.getColumnIndex(RECEIVER_GROUP, "z");
        int offset = schema.addColumn(GEOMETRY_GROUP, "offset", ColumnType.Double);
        int azimuth = schema.addColumn(GEOMETRY_GROUP, "azimuth", ColumnType.Double);
        int vertical = (sz >= 0 && rz >= 0) ? schema.addColumn(GEOMETRY_GROUP, "verticalOffset", ColumnType.Double) : -1;
        for (int r = 0; r < set.getRecordCount(); r++) {
            Record values = set.getRecord(r).getValues();
            double dx = values.getDouble(rx) - values.getDouble(sx);
            double dy = values.getDouble(ry) - values.getDouble(sy);
            values.setDouble(offset, Math.sqrt(dx * dx + dy * dy));
            values.setDouble(azimuth, Math.toDegrees(Math.atan2(dx, dy)));
            if (vertical >= 0) values.setDouble(vertical, values.getDouble(rz) - values.getDouble(sz));
        }
        return true;
    }

    // the index of the horizontal offset column recompute() writes, or -1
    public static int findHField(DataSet set) {
        return set.getSchema().getColumnIndex(GEOMETRY_GROUP, "offset");
    }

    // the index of the vertical offset column recompute() writes, or -1
    public static int findVField(DataSet set) {
        return set.getSchema().getColumnIndex(GEOMETRY_GROUP, "verticalOffset");
    }

    // writes the value into the parameter column of that name in every record
    public static void setParameter(DataSet set, String name, float value) throws Exception {
        int column = set.getSchema().addColumn(PARAMETER_GROUP, name, ColumnType.Float);
        for (int r = 0; r < set.getRecordCount(); r++) {
            set.getRecord(r).getValues().setFloat(column, value);
        }
    }

    // when enabled, clips the samples of every trace to -threshold .. threshold
    public void process(DataSet set, boolean enabled, double threshold) {
        if (!enabled) return;
        float limit = (float) Math.abs(threshold);
        for (int r = 0; r < set.getRecordCount(); r++) {
            DataArray reading = set.getRecord(r).getReading();
            float[] samples = new float[reading.getLength()];
            reading.copyTo(samples);
            for (int s = 0; s < samples.length; s++) {
                samples[s] = Math.max(-limit, Math.min(limit, samples[s]));
            }
            reading.setSamples(samples, samples.length);
        }
    }

    // with countAll, a trace is tracked when another trace at most maxDistance traces away is above the level
    public void mark(DataSet set, boolean countAll, double maxDistance) {
        int n = set.getRecordCount();
        for (int r = 0; r < n; r++) {
            DrawState record = set.getRecord(r);
            record.tracked = false;
            if (!countAll) continue;
            for (int other = Math.max(0, r - (int) maxDistance); other <= Math.min(n - 1, r + (int) maxDistance); other++) {
                if (other != r && set.getRecord(other).aboveLevel) {
                    record.tracked = true;
                    break;
                }
            }
        }
    }
}

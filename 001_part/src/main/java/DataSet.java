import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * An in-memory gather of traces: each row (a DrawState) holds header values and samples;
 * the schema names the header columns.
 */
public class DataSet {

    // loop switch read by some callers; stays 0
    public static int abortCode = 0;

    // the largest component number the component index arrays hold (components count from 1)
    public static final int MAX_COMPONENTS = 6;

    // header group of the per-component columns that reindex() adds
    public static final String COMPONENT_GROUP = "component";

    private final ArrayList<DrawState> rows = new ArrayList<DrawState>();
    private Schema schema = new Schema();
    private final Legend legend = new Legend();
    private boolean active = true;
    private boolean modified = false;

    // per component k (1..MAX_COMPONENTS): the index of its header column, set by reindex()
    public int[] lowerIndex = new int[MAX_COMPONENTS + 1];
    public int[] upperIndex = new int[MAX_COMPONENTS + 1];
    public int[] offsetIndex = new int[MAX_COMPONENTS + 1];
    public int[] levelIndex = new int[MAX_COMPONENTS + 1];
    public int[] baseIndex = new int[MAX_COMPONENTS + 1];
    public int[] phaseIndex = new int[MAX_COMPONENTS + 1];
    public int[] amplitudeIndex = new int[MAX_COMPONENTS + 1];
    public int[] secondPhaseIndex = new int[MAX_COMPONENTS + 1];
    public int[] secondAmplitudeIndex = new int[MAX_COMPONENTS + 1];

    // the source position SourceLocator found for the gather
    public boolean located = false;
    public double sourceX = 0.0;
    public double sourceY = 0.0;
    public double sourceDistance = 0.0;
    public double sourceDirection = 0.0;

    // the rotation (azimuth, elevation) the scene is viewed with, set by RotationControl; null: not rotated
    public RotationMatrix rotation = null;

    public void setRotation(RotationMatrix rotation) {
        this.rotation = rotation;
    }

    // the header column whose value changes mark segment boundaries, and how WiggleRenderer shows them
    public String segmentGroup = "";
    public String segmentHeader = "";
    public boolean showSegments = false;
    public Color segmentColor = new Color(230, 230, 230);

    public int getRecordCount() {
        return rows.size();
    }

    public DrawState getRecord(int row) {
        return rows.get(row);
    }

    // appends an empty row and returns it
    public DrawState newRecord() {
        DrawState state = new DrawState();
        rows.add(state);
        modified = true;
        return state;
    }

    // appends the row itself (not a copy): the row is then shared with the set it came from
    public void addRecord(DrawState state) {
        rows.add(state);
        modified = true;
    }

    public Schema getSchema() {
        return schema;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public Legend getLegend() {
        return legend;
    }

    // removes every trace; with clearFields also every header column
    public void clear(boolean clearFields) {
        rows.clear();
        if (clearFields) schema = new Schema();
        modified = true;
    }

    // makes target an exact copy of this set: the same header columns, copies of the traces
    public void copyTo(DataSet target) {
        try {
            if (target == this) return;
            target.clear(true);
            schema.copyTo(target.getSchema());
            int columns = schema.getColumnCount();
            for (DrawState source : rows) {
                DrawState copy = target.newRecord();
                for (int c = 0; c < columns; c++) {
                    copy.getValues().setString(c, source.getValues().getString(c));
                }
                DataArray reading = source.getReading();
                float[] samples = new float[reading.getLength()];
                reading.copyTo(samples);
                copy.getReading().setSamples(samples, samples.length);
                copy.getReading().setStart(reading.getStart());
                copy.getReading().setStep(reading.getStep());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public DataSet copy() {
        DataSet copy = new DataSet();
        copyTo(copy);
        copy.source = source;
        return copy;
    }

    // adds the header columns of components 1..MAX_COMPONENTS that are missing and notes their indexes
    public void reindex() {
        for (int k = 1; k <= MAX_COMPONENTS; k++) {
            lowerIndex[k] = schema.addColumn(COMPONENT_GROUP, "lower" + k, ColumnType.Float);
            upperIndex[k] = schema.addColumn(COMPONENT_GROUP, "upper" + k, ColumnType.Float);
            offsetIndex[k] = schema.addColumn(COMPONENT_GROUP, "offset" + k, ColumnType.Float);
            levelIndex[k] = schema.addColumn(COMPONENT_GROUP, "level" + k, ColumnType.Float);
            baseIndex[k] = schema.addColumn(COMPONENT_GROUP, "base" + k, ColumnType.Float);
            phaseIndex[k] = schema.addColumn(COMPONENT_GROUP, "phase" + k, ColumnType.Float);
            amplitudeIndex[k] = schema.addColumn(COMPONENT_GROUP, "amplitude" + k, ColumnType.Float);
            secondPhaseIndex[k] = schema.addColumn(COMPONENT_GROUP, "secondPhase" + k, ColumnType.Float);
            secondAmplitudeIndex[k] = schema.addColumn(COMPONENT_GROUP, "secondAmplitude" + k, ColumnType.Float);
        }
    }

    // sorts the traces by one header column (order 0: ascending, else descending); no column, no sort
    public void sortBy(int order, String group, String name) {
        sortBy(order, group, name, group, name);
    }

    // sorts the traces by a first header column, ties by a second one
    public void sortBy(int order, String group, String name, String secondGroup, String secondName) {
        final int first = schema.getColumnIndex(group, name);
        final int second = schema.getColumnIndex(secondGroup, secondName);
        if (first < 0) return;
        final int sign = order == 0 ? 1 : -1;
        try {
            Collections.sort(rows, new Comparator<DrawState>() {
                public int compare(DrawState a, DrawState b) {
                    try {
                        int result = Double.compare(a.getValues().getDouble(first), b.getValues().getDouble(first));
                        if (result == 0 && second >= 0) {
                            result = Double.compare(a.getValues().getDouble(second), b.getValues().getDouble(second));
                        }
                        return sign * result;
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // rescales the header column so that min..max becomes 0..1
    public void normalize(String group, String name, double min, double max) {
        int column = schema.getColumnIndex(group, name);
        if (column < 0 || max == min) return;
        try {
            for (DrawState row : rows) {
                Record values = row.getValues();
                values.setDouble(column, (values.getDouble(column) - min) / (max - min));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // adds the time range of every trace that holds samples to the bounds
    public void collectBounds(Bounds bounds) {
        for (DrawState row : rows) {
            if (!row.hasData()) continue;
            DataArray reading = row.getReading();
            bounds.include(reading.getStart());
            bounds.include(reading.getStart() + (reading.getLength() - 1) * reading.getStep());
        }
    }

    // the trace file Loader.load reads into an empty frame (null: the frame is filled in memory)
    public String source = null;
}

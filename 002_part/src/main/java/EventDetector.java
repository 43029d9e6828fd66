/** Picks one event on each trace of a data set and writes its time into the pick column (group "pick", name "time"): the first peak above the threshold, the first trough below it, or (NoEvent) the first sample that passes the threshold. */
public class EventDetector {

    protected static final String GROUP = "pick";
    protected static final String NAME = "time";

    // writes the time of the event into the pick column of every trace that has one; traces without it keep their pick
    public static void detect(DataSet data, EventType type, float threshold) throws Exception {
        int column = data.getSchema().getColumnIndex(GROUP, NAME);
        float[] samples = new float[0];
        for (int r = 0; r < data.getRecordCount(); r++) {
            DrawState record = data.getRecord(r);
            if (!record.hasData()) continue;
            DataArray reading = record.getReading();
            if (samples.length != reading.getLength()) samples = new float[reading.getLength()];
            reading.copyTo(samples);
            int index = find(samples, type, threshold);
            if (index >= 0) record.getValues().setDouble(column, reading.getStart() + index * reading.getStep());
        }
    }

    // index of the first event of the kind in the samples, -1 when there is none
    protected static int find(float[] samples, EventType type, float threshold) {
        for (int i = 0; i < samples.length; i++) {
            float value = samples[i];
            float before = i > 0 ? samples[i - 1] : value;
            float after = i + 1 < samples.length ? samples[i + 1] : value;
            if (type == EventType.Peak) {
                if (value > threshold && value >= before && value >= after) return i;
            } else if (type == EventType.Trough) {
                if (value < threshold && value <= before && value <= after) return i;
            } else if (threshold >= 0 ? value > threshold : value < threshold) {
                return i;
            }
        }
        return -1;
    }
}

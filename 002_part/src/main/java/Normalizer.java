/** Writes each trace's RMS amplitude, relative to the mean RMS amplitude of the set's traces, into the header column (GROUP, NAME). */
public class Normalizer {

    // the header column normalize() writes
    public static final String GROUP = "trace";
    public static final String NAME = "amplitude";

    public Normalizer() {
    }

    /** Traces without samples get no value. */
    public void normalize(DataSet data) {
        try {
            int column = data.getSchema().addColumn(GROUP, NAME, ColumnType.Double);
            double[] rms = new double[data.getRecordCount()];
            double sum = 0.0;
            int count = 0;
            for (int r = 0; r < data.getRecordCount(); r++) {
                DrawState record = data.getRecord(r);
                if (!record.hasData())
                    continue;
                DataArray reading = record.getReading();
                float[] samples = new float[reading.getLength()];
                reading.copyTo(samples);
                double squares = 0.0;
                for (float sample : samples)
                    squares += (double) sample * sample;
                rms[r] = Math.sqrt(squares / samples.length);
                sum += rms[r];
                count++;
            }
            double mean = count > 0 ? sum / count : 0.0;
            for (int r = 0; r < data.getRecordCount(); r++) {
                DrawState record = data.getRecord(r);
                if (record.hasData())
                    record.getValues().setDouble(column, mean > 0.0 ? rms[r] / mean : 0.0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

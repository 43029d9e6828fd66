import java.util.HashMap;
import java.util.Random;

import javax.swing.SwingUtilities;

/**
 * A simulation run of the simulation menu (SimulationMenu's Simulate), queued as a task: a synthetic shot gather of
 * one reflector depth metres down under a medium of VELOCITY m/s, the traces interval metres apart (the first at
 * interval), SAMPLES samples of STEP ms with a 25 Hz Ricker wavelet on each trace's reflection time.
 * Its switches: active (the run does its work at all), reverse (far trace first), randomize (10 % random noise),
 * append (the traces go after the data the views show instead of replacing it), visible (the gather becomes the
 * data the views show), showLabels (a table of the traces' offsets and reflection times is shown).
 * Its parameters: NAME (the run's title), TRACES (the number of traces, 24 when not given), PROCESS (the gather is
 * run through the processing sequence), NORMALIZE (each trace scaled to a peak of 1), INVERT (the polarity turned).
 */
public class SimulationConfig extends Task {

    public static final String NAME = "name";
    public static final String TRACES = "traces";
    public static final String PROCESS = "process";
    public static final String NORMALIZE = "normalize";
    public static final String INVERT = "invert";

    public static final double VELOCITY = 2000.0;
    public static final int SAMPLES = 500;
    public static final float STEP = 2.0f;

    public boolean active;
    public boolean append;
    public boolean showLabels;
    public boolean randomize;
    public boolean visible;
    public boolean reverse;
    public double depth;
    public double interval;
    public final HashMap<String, Object> parameters = new HashMap<String, Object>();

    // the gather of the last run and the table of its traces
    public DataSet result;
    public Table traces;

    public SimulationConfig() {
        enabled = true;
        title = "Simulation";
        cancellable = true;
        bufferSize = 512;
    }

    protected boolean flag(String key) {
        return Boolean.TRUE.equals(parameters.get(key));
    }

    @Override
    public boolean execute(ProgressListener progress) throws Exception {
        if (!active) return true;
        if (parameters.get(NAME) instanceof String && ((String) parameters.get(NAME)).length() > 0) title = (String) parameters.get(NAME);
        int count = parameters.get(TRACES) instanceof Number ? ((Number) parameters.get(TRACES)).intValue() : 24;
        AppContext4 context = AppContext4.getInstance();
        DataSet gather = new DataSet();
        if (append && context.inputData != null) context.inputData.copyTo(gather);
        traces = new ArrayDataTable();
        traces.setName(title);
        int traceColumn = traces.addColumn("trace", ColumnType.Int);
        int offsetColumn = traces.addColumn("offset", ColumnType.Double);
        int timeColumn = traces.addColumn("time", ColumnType.Double);
        Random random = new Random();
        float[] samples = new float[SAMPLES];
        for (int i = 0; i < count; i++) {
            if (cancelled) return false;
            double offset = interval * (reverse ? count - i : i + 1);
            double time = Math.sqrt(Math.pow(2.0 * depth / VELOCITY, 2) + Math.pow(offset / VELOCITY, 2));
            double peak = 0.0;
            for (int k = 0; k < SAMPLES; k++) {
                double a = Math.PI * 25.0 * (k * STEP / 1000.0 - time);
                double value = (1.0 - 2.0 * a * a) * Math.exp(-a * a);
                if (randomize) value += 0.1 * random.nextGaussian();
                if (flag(INVERT)) value = -value;
                samples[k] = (float) value;
                peak = Math.max(peak, Math.abs(value));
            }
            if (flag(NORMALIZE) && peak > 0) {
                for (int k = 0; k < SAMPLES; k++) samples[k] = (float) (samples[k] / peak);
            }
            DrawState record = gather.newRecord();
            record.getReading().setSamples(samples, SAMPLES);
            record.getReading().setStep(STEP);
            int row = traces.addRow();
            traces.setInt(row, traceColumn, i + 1);
            traces.setDouble(row, offsetColumn, offset);
            traces.setDouble(row, timeColumn, 1000.0 * time);
            progress.setProgress(100.0 * (i + 1) / count);
        }
        if (flag(PROCESS)) context.process(gather, false, false);
        result = gather;
        if (visible) context.display(gather, true, true);
        if (showLabels) SwingUtilities.invokeLater(() -> context.showResult(traces, title));
        return true;
    }
}

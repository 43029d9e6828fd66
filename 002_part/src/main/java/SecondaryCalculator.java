/**
 * The calculator of a layered model's secondary output: from a layer's value and limit and the current low and
 * high errors, the value itself or its lower or upper bound (CalculationMode), never above the layer's limit.
 * One instance (getInstance()); the mode in use is AppContext4's.
 */
public class SecondaryCalculator {

    // the header column compute(DataSet) writes
    public static final String GROUP = "output";
    public static final String NAME = "secondary";

    public static final int MAX_LAYERS = 6;

    private static final SecondaryCalculator instance = new SecondaryCalculator();

    public double lowError = 0.0;
    public double highError = 0.0;
    // per layer (from 1): its value and its limit (0: none)
    public float[] values = new float[MAX_LAYERS + 1];
    public float[] limits = new float[MAX_LAYERS + 1];

    public static SecondaryCalculator getInstance() {
        return instance;
    }

    public static int indexOf(CalculationMode mode) {
        return mode.ordinal();
    }

    public static CalculationMode modeAt(int index) {
        return CalculationMode.values()[index];
    }

    public float compute(int layer, CalculationMode mode) {
        double result = values[layer];
        if (mode == CalculationMode.Lower) result -= lowError;
        if (mode == CalculationMode.Upper) result += highError;
        if (limits[layer] > 0) result = Math.min(result, limits[layer]);
        return (float) result;
    }

    // writes each trace's output into the header column (GROUP, NAME): the value of its first component's level
    // with its lower and upper bounds as errors, in AppContext4's mode (the value itself when none is set)
    public void compute(DataSet data) {
        try {
            data.reindex();
            CalculationMode mode = AppContext4.getInstance().getMode();
            int column = data.getSchema().addColumn(GROUP, NAME, ColumnType.Double);
            for (int i = 0; i < data.getRecordCount(); i++) {
                Record record = data.getRecord(i).getValues();
                values[1] = (float) record.getDouble(data.levelIndex[1]);
                limits[1] = 0;
                lowError = values[1] - record.getDouble(data.lowerIndex[1]);
                highError = record.getDouble(data.upperIndex[1]) - values[1];
                record.setDouble(column, compute(1, mode == null ? CalculationMode.Prediction : mode));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
